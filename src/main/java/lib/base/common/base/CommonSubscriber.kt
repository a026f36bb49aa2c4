/*
 * A base RxJava subscriber that turns stream errors into user feedback, while subclasses supply
 * onNext and completion does nothing. On error it prints the stack trace and then acts on whatever
 * it was built with. With a page view, a non-empty custom message is shown, API errors are only
 * logged and network failures show a network message; the page then switches to a network-error or
 * general error state. With only a context, feedback goes to a toast and no page state changes.
 * With neither, the error is only printed.
 */
package lib.base.common.base

import android.content.Context
import android.text.TextUtils
import mvp.PageView
import io.reactivex.subscribers.DisposableSubscriber
import lib.base.common.R
import lib.base.common.http.ApiException
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ToastUtil
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class CommonSubscriber<T> : DisposableSubscriber<T> {
    private var mView: PageView? = null
    private var isShowErrorState = true
    private var mErrorMsg: String? = null
    private var mContext: Context? = null

    constructor(view: PageView?) {
        mView = view
    }

    constructor(view: PageView?, errorMsg: String?) {
        mView = view
        mErrorMsg = errorMsg
    }

    constructor(view: PageView?, isShowErrorState: Boolean) {
        mView = view
        this.isShowErrorState = isShowErrorState
    }

    constructor(view: PageView?, errorMsg: String?, isShowErrorState: Boolean) {
        mView = view
        mErrorMsg = errorMsg
        this.isShowErrorState = isShowErrorState
    }

    constructor(context: Context?) {
        mContext = context
    }

    override fun onComplete() {}

    override fun onStart() {
        super.onStart()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        showError(e)
    }

    private fun showError(e: Throwable) {
        if (mView != null) {
            // A non-empty custom message wins over every type-specific branch. For example, a
            // ConnectException with errorMsg "Load failed" shows "Load failed", not the network
            // string. The page still switches to its network-error state below.
            if (mErrorMsg != null && !TextUtils.isEmpty(mErrorMsg)) {
                mView!!.showError(mErrorMsg!!)
            } else if (e is ApiException) {
                LogUtils.log("ApiException[" + e.code + "]:[" + e.message + "]")
            } else if (e is HttpException) {
            } else if (e is ConnectException || e is SocketTimeoutException || e is UnknownHostException) {
                mView!!.showError(R.string.msg_error_network)
            }
            // This runs for every error type whenever a view is set, even when no message was
            // shown: a network failure shows the page's network state.
            if (e is ConnectException || e is SocketTimeoutException || e is UnknownHostException) mView!!.showPageNetWorkError()
            else mView!!.showPageError()
        } else if (mContext != null) {
            // This branch is reached only when no view was given, which in practice means the
            // Context constructor.
            if (mErrorMsg != null && !TextUtils.isEmpty(mErrorMsg)) {
                ToastUtil.show(mContext, mErrorMsg)
            } else if (e is ApiException) {
            } else if (e is HttpException) {
            } else if (e is ConnectException || e is SocketTimeoutException || e is UnknownHostException) {
                // Network failures show the global_toast string rather than the view branch's
                // msg_error_network.
                ToastUtil.show(mContext, mContext?.getString(R.string.global_toast))
            }
        }
    }
}
