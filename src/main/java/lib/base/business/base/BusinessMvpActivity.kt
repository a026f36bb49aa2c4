/*
 * Adds an injected presenter to the business activity. Subclasses inject it in
 * setupActivityComponent, which runs after the view is created and before mPresenter.init().
 * onDestroy releases it only if injection happened.
 */
package lib.base.business.base

import app.di.AppComponent

import javax.inject.Inject

import lib.base.common.base.mvp.BasePresenter

/**
 * 基础 Activity
 */

abstract class BusinessMvpActivity<P : BasePresenter<*, *>> : BusinessActivity() {

    @Inject
    lateinit var mPresenter: P

    override fun onViewCreated() {
        super.onViewCreated()
        setupActivityComponent(mAppComponent)
        mPresenter.init()
    }

    abstract fun setupActivityComponent(appComponent: AppComponent)

    override fun onDestroy() {
        super.onDestroy()
        if (this::mPresenter.isInitialized) {
            mPresenter.onDestroy()
        }
    }

    abstract override fun getLayoutId(): Int

    abstract override fun initData()

}
