/*
 * A base activity that implements PageView, so that presenters and CommonSubscriber can drive its
 * UI. onCreate sets the layout, resolves the app component and registers a LoadSir service on
 * registerTarget when useLoadSir returns true. It then calls onViewCreated and initData in that
 * order. The page-state methods map onto LoadSir callbacks and do nothing when no service is
 * registered. A lazily built XPopup spinner serves as the blocking loading dialog. Rx
 * subscriptions collect in one CompositeDisposable and activity-result listeners in an ordered
 * set, and both are released in onDestroy.
 */
package lib.base.common.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import mvp.PageView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.di.AppComponent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import lib.base.common.R
import lib.base.common.base.widget.loadsir.EmptyCallback
import lib.base.common.base.widget.loadsir.LoadingCallback
import lib.base.common.base.widget.loadsir.RetryCallback
import lib.base.common.utils.AppComponentUtils
import lib.base.common.utils.ToastUtil
import me.yokeyword.fragmentation.SupportActivity

abstract class SimpleActivity : SupportActivity(), PageView {
    /**
     * This is disposed in onDestroy. Once disposed, a CompositeDisposable disposes any later added
     * item at once instead of holding it.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private var mLoadingDialog: LoadingPopupView?=null
    var mLoadService: LoadService<*>? = null
    var mSwipeRefreshLayout: SmartRefreshLayout? = null
    lateinit var mContext: Context
    lateinit var mAppComponent: AppComponent
    /**
     * The LinkedHashSet keeps listeners in the order they were registered. Registering the same
     * listener twice stores it only once.
     */
    private val mActivityResults: MutableSet<IActivityResult> = LinkedHashSet()
    abstract fun initData()
    abstract fun getLayoutId(): Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mContext = this
        mAppComponent = AppComponentUtils.getAppComponent()
        // useLoadSir is read only here, so a subclass must return its answer before onCreate runs.
        // Changing it later has no effect.
        if (useLoadSir()) {
            // A click on a retry or empty view first switches the page back to the loading state,
            // then hands the clicked view to onPageRetry.
            mLoadService =
                LoadSir.getDefault().register(registerTarget()) { v ->
                    showPageLoading()
                    onPageRetry(v)
                }
        }
        // Both hooks run after the load service exists, so they may already call showPageLoading
        // and the other page-state methods.
        onViewCreated()
        initData()
    }

    /**
     * 设置刷新组件
     */
    fun setSwipeRefreshLayout(swipeRefreshLayout: SmartRefreshLayout?): SmartRefreshLayout? {
        this.mSwipeRefreshLayout = swipeRefreshLayout
        return mSwipeRefreshLayout
    }

    /**
     * 覆写-用于再次点击刷新操作
     */
    open fun onPageRetry(v: View?) {}

    /**
     * 覆写-用于确认当前界面替换加载等
     */
    open fun registerTarget(): Any {
        return this
    }

    /**
     * 显示加载状态
     */
    override fun showPageLoading() {
        if (mLoadService != null) mLoadService!!.showCallback(LoadingCallback::class.java)
    }

    /**
     * 显示页面内容
     */
    override fun showPageContent() {
        if (mLoadService != null) mLoadService!!.showSuccess()
    }

    /**
     * 显示错误状态
     */
    override fun showPageError() {
        if (mLoadService != null) mLoadService!!.showCallback(RetryCallback::class.java)
    }

    /**
     * 显示空状态
     */
    override fun showPageEmpty() {
        if (mLoadService != null) mLoadService!!.showCallback(EmptyCallback::class.java)
    }

    /**
     * 显示网络错误状态
     */
    override fun showPageNetWorkError() {
        // This uses the same RetryCallback as showPageError, so a network failure and a general
        // error look the same on screen.
        if (mLoadService != null) mLoadService!!.showCallback(RetryCallback::class.java)
    }

    /**
     * 使用加载界面?
     */
    open fun useLoadSir(): Boolean {
        return false
    }

    open fun onViewCreated() {}

    fun hasSwipeRefreshLayout(): Boolean {
        return mSwipeRefreshLayout != null
    }

    /**
     * 显示加载框
     */
    override fun showLoading() {
        // The dialog is built only on first use and reused afterwards, so an override of
        // loadingViewBuild takes effect only once.
        if (mLoadingDialog == null)
            mLoadingDialog = loadingViewBuild()
        // A second call while the dialog is visible returns early instead of showing it again.
        if (mLoadingDialog?.isShow != null && mLoadingDialog!!.isShow)
            return
        mLoadingDialog?.show()
    }

    /**
     * 隐藏页面加载状态和加载框
     */
    override fun hideLoading() {
        // finishRefresh() is called only when a refresh layout is set and it is refreshing.
        if (mSwipeRefreshLayout == null || mSwipeRefreshLayout!!.isRefreshing)
            mSwipeRefreshLayout?.finishRefresh()
        if(this.mLoadingDialog!=null)
           this.mLoadingDialog?.dismiss()
    }

    open fun loadingViewBuild(): LoadingPopupView {
        // Back presses and outside touches cannot dismiss the dialog, so only hideLoading, or
        // showError which calls it, closes it.
        return XPopup.Builder(mContext).dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asLoading(
                null,
                R.layout.view_loading_page,
                LoadingPopupView.Style.Spinner
            )
    }

    /**
     * 显示错误信息
     */
    override fun showError(message: String) {
        // Unlike showMsg, this also ends any running refresh and closes the loading dialog before
        // the toast appears.
        hideLoading()
        ToastUtil.show(mContext, message)
    }

    /**
     * 显示错误信息
     */
    override fun showError(stringId: Int) {
        showError(getString(stringId))
    }

    /**
     * 显示信息
     */
    override fun showMsg(message: String) {
        ToastUtil.show(mContext, message)
    }

    /**
     * 显示信息
     */
    override fun showMsg(stringId: Int) {
        showMsg(getString(stringId))
    }

    /**
     * 通过Id获取信息
     */
    override fun getMsg(stringId: Int): String {
        return getString(stringId)
    }

    fun addSubscribe(subscription: Disposable) {
        mCompositeDisposable.add(subscription)
    }

    fun unSubscribe() {
        // Disposing is permanent, so after this runs, addSubscribe disposes each new subscription
        // at once.
        mCompositeDisposable.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every registered listener receives every result, so each listener must check requestCode
        // itself.
        for (iResult in mActivityResults) {
            iResult.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Listeners and subscriptions are released before super.onDestroy, so no callback reaches
        // them during teardown.
        mActivityResults.clear()
        unSubscribe()
        super.onDestroy()
    }

    /**
     * 注册Activity返回结果回调
     */
    fun registerActivityResult(iResult: IActivityResult) {
        mActivityResults.add(iResult)
    }

    /**
     * 反注册ActivityResult结果回调
     */
    fun unRegisterActivityResult(iResult: IActivityResult) {
        mActivityResults.remove(iResult)
    }
}
