/*
 * Base fragment that owns a field-injected presenter. After the view exists, the subclass's
 * setupFragmentComponent must inject mPresenter before init() runs, and the presenter is destroyed
 * with the view.
 */
package lib.base.business.base

import android.os.Bundle
import android.view.View
import app.di.AppComponent
import javax.inject.Inject
import lib.base.common.base.mvp.BasePresenter

/**
 * Mvp模式的fragment基类，持有 Presenter
 */
abstract class BusinessMvpFragment<T : BasePresenter<*, *>> : BusinessFragment() {
    //使用kotlin特性注入
    @Inject
    lateinit var mPresenter: T

    abstract fun setupFragmentComponent(appComponent: AppComponent)

    override fun onDestroyView() {
        // The isInitialized check skips onDestroy when injection never happened, for example if
        // the view was never created.
        if (::mPresenter.isInitialized) mPresenter.onDestroy()
        super.onDestroyView()
    }

    abstract override fun getLayoutId(): Int

    abstract override fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subclass must assign mPresenter here, otherwise the following init() call throws
        // because the lateinit property is still unset.
        setupFragmentComponent(appComponent)
        mPresenter.init()
    }

}
