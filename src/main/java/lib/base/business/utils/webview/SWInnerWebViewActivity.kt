/*
 * Hosts a single SWInnerWebViewFragment built from the intent's jumpjson extra. It relays two bus
 * events: a request for the page to jump to another target, and a request to close the screen.
 * While the fragment has a WebView, it also hands the back key to the page. The WebView belongs to
 * the fragment, so every path here reaches it through getWebView() and does nothing when it is
 * null.
 */
package lib.base.business.utils.webview

import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.R
import lib.base.business.base.BusinessActivity
import lib.base.business.bus.WebViewEvent
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.bus.RxBus
import lib.base.common.utils.SchedulerUtils

/**
 * The page of the in-app web container: opened by `webViewCordova` links with the page to show
 * in `jumpjson`.
 */
@Route(path = "/inner_webview/activity")
class SWInnerWebViewActivity : BusinessActivity() {

    private var rootFragment: SWInnerWebViewFragment? = null

    override fun getLayoutId() = R.layout.activity_inner_webview

    override fun initData() {
        // A missing extra becomes an empty string, which the fragment turns into an empty
        // JumpUrlInfo instead of parsing it.
        rootFragment = SWInnerWebViewFragment.newInstance(intent.getStringExtra(WebViewUtils.JUMPJSON) ?: "")
        rootFragment?.let { loadRootFragment(R.id.layout_load_fragment, it) }
        // Events are observed on the main thread, so the WebView calls below run on the UI thread,
        // as WebView requires.
        addSubscribe(RxBus.getDefault().toFlowable(WebViewEvent::class.java)
            .observeOn(SchedulerUtils.mainThread())
            .subscribe {
                when (it.status) {
                    WebViewEvent.JUMPURL -> rootFragment?.getWebView()?.let { webView ->
                        WebViewUtils.onWebViewJump(webView, it.json)
                    }
                    SchemeAddress.WEBVIEWFINISH -> finish()
                }
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val webView = rootFragment?.getWebView()
        // Back is consumed whenever a WebView exists and never reaches super then; what the press
        // does is left to WebViewUtils.onGoBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            WebViewUtils.onGoBack(webView)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
