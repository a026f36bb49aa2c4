/*
 * A base fragment that inflates getLayoutId() and takes its context, host activity and
 * AppComponent in onAttach. Its setup happens in onLazyInitView: an optional LoadSir page-state
 * wrapper, then initData. Page-state calls go to mLoadService, and toast, error and loading-dialog
 * calls go to the host activity. Subscriptions collect in one CompositeDisposable that is disposed
 * in onDestroy.
 */
package lib.base.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import lib.base.common.base.widget.loadsir.EmptyCallback
import lib.base.common.base.widget.loadsir.LoadingCallback
import lib.base.common.base.widget.loadsir.RetryCallback
import lib.base.common.utils.AppComponentUtils
import me.yokeyword.fragmentation.SupportFragment
import mvp.PageView

/**
 * The fragment counterpart of SimpleActivity, inside a SimpleActivity. The first time the fragment is shown,
 * onLazyInitView registers LoadSir (when useLoadSir) and runs initData; subclasses that set up in
 * onViewCreated instead override onLazyInitView.
 */
abstract class SimpleFragment : SupportFragment(), PageView {
    /**
     * One container serves the whole fragment. Once it is disposed, RxJava disposes anything added
     * to it at once.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var mLoadService: LoadService<*>? = null
    var mSwipeRefreshLayout: SmartRefreshLayout? = null
    /**
     * mContext, mActivity and appComponent are set in onAttach, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    lateinit var mActivity: SimpleActivity
    lateinit var appComponent: AppComponent
    var isInited = false

    abstract fun getLayoutId(): Int

    abstract fun initData()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // A host that is not a SimpleActivity makes this cast throw a ClassCastException.
        mActivity = context as SimpleActivity
        appComponent = AppComponentUtils.getAppComponent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        if (useLoadSir()) {
            // Tapping a page-state view, such as the retry one, first shows the loading state and
            // then calls onPageRetry with that view.
            mLoadService = LoadSir.getDefault().register(registerTarget()) { v ->
                showPageLoading()
                onPageRetry(v)
            }
        }
        // initData runs after LoadSir registration, so it can already switch page states.
        initData()
    }

    /** The fragment's own pull-to-refresh, which hideLoading finishes; returned for the caller to set up. */
    fun setSwipeRefreshLayout(swipeRefreshLayout: SmartRefreshLayout?): SmartRefreshLayout? {
        mSwipeRefreshLayout = swipeRefreshLayout
        return mSwipeRefreshLayout
    }

    /**
     * Opt-in. While it is false, mLoadService stays null and every showPage call below does
     * nothing.
     */
    open fun useLoadSir(): Boolean = false

    /** The view that the page states cover; the fragment's root by default. */
    open fun registerTarget(): Any = requireView()

    open fun onPageRetry(v: View?) {}

    override fun showPageLoading() {
        mLoadService?.showCallback(LoadingCallback::class.java)
    }

    override fun showPageContent() {
        mLoadService?.showSuccess()
    }

    override fun showPageError() {
        mLoadService?.showCallback(RetryCallback::class.java)
    }

    override fun showPageEmpty() {
        mLoadService?.showCallback(EmptyCallback::class.java)
    }

    override fun showPageNetWorkError() {
        // A network error shows the same retry state as a general error.
        mLoadService?.showCallback(RetryCallback::class.java)
    }

    /**
     * The loading dialog belongs to the activity, so the fragment and its host share one dialog.
     */
    override fun showLoading() = mActivity.showLoading()

    /** Ends the fragment's refresh if it runs, then the activity's loading dialog. */
    override fun hideLoading() {
        // Only a refresh in progress is finished; the activity's dialog is hidden either way.
        if (mSwipeRefreshLayout?.isRefreshing == true) mSwipeRefreshLayout?.finishRefresh()
        mActivity.hideLoading()
    }

    override fun showError(message: String) = mActivity.showError(message)

    override fun showError(stringId: Int) = mActivity.showError(stringId)

    override fun showMsg(message: String) = mActivity.showMsg(message)

    override fun showMsg(stringId: Int) = mActivity.showMsg(stringId)

    /**
     * Messages are read from the fragment's resources.
     */
    override fun getMsg(stringId: Int): String = getString(stringId)

    fun addSubscribe(subscription: Disposable) {
        mCompositeDisposable.add(subscription)
    }

    override fun onDestroy() {
        // Disposed before super so no subscription outlives the fragment's destruction.
        mCompositeDisposable.dispose()
        super.onDestroy()
    }
}
