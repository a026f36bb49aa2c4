/*
 * Shows a URL in a bridge-enabled web view and lets its page call two native handlers: `schemeTo`
 * opens in-app scheme links, and `initWebInfo` returns `WebViewUtils.getWebInfo()`. `initData`
 * reads the title and URL extras, sets the page id, then calls `initWebview`, which installs the
 * URL filter and handlers before loading the redirected URL. The host of that loaded URL is kept
 * in `mAllowedHost`, and `schemeTo` acts only while the page's current host matches it. Back
 * presses go back in web history first, and pause, resume and destroy are passed on to the web
 * view.
 */
package lib.base.business.utils.webview

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.facade.annotation.Route

import lib.base.business.R
import lib.base.business.base.BusinessActivity
import lib.base.business.utils.goDestroy
import lib.base.business.utils.pagename.PageUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.http.ServerSetting
import lib.base.common.utils.LogUtils

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Webview
 */
@Route(path = "/webview/wvjb/activity")
class WebWithInitActivity : BusinessActivity() {

    companion object {
        const val URL = "url"
        const val TITLE = "webpage_title"
    }
    var mUrl = ""
    /**
     * Null until `initWebview` loads a URL, so any `schemeTo` call before then does nothing.
     */
    private var mAllowedHost: String? = null

    override fun getLayoutId() = R.layout.activity_wvjb_webview

    override fun initData() {
        // The title bar is shown only when a title extra is given.
        intent.getStringExtra(TITLE)?.let {
            findViewById<View>(R.id.webview_title).visibility = View.VISIBLE
            mBarTitle?.text = it
            mBarTitle?.visibility = View.VISIBLE
        }

        mUrl = intent.getStringExtra(URL)?:""
        url2PageId()
        initWebview()
    }

    private fun url2PageId() {
        // Any URL containing "/faq" is tagged as the FAQ page; all others keep the default page
        // id.
        if (mUrl.contains("/faq")) {
            mPage = PageUtils.PAGE_FAQ
        }
    }

    fun initWebview() {
        // Both `shouldOverrideUrlLoading` overloads send their link to `handleUri`: the request
        // form is used from API N on, the string form before that.
        findViewById<WVJBWebView>(R.id.container).webViewClient = object : WebViewClient() {

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url
                return handleUri(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                return handleUri(uri)
            }

            private fun handleUri(uri: Uri): Boolean {
                try {
                    // Returning true tells the web view the link was handled natively; false lets
                    // the web view load it itself.
                    when(uri.scheme){
                        "tel" -> {
                            val intent = Intent(Intent.ACTION_DIAL, uri)
                            startActivity(intent)
                            return true
                        }
                        "mailto" -> {
                            val intent = Intent(Intent.ACTION_SENDTO, uri)
                            startActivity(intent)
                            return true
                        }
                        else -> return false
                    }
                } catch (e :Throwable) {
                    LogUtils.d("handleUri error")
                    e.printStackTrace()
                    // When the dial or mail intent fails, the link is still treated as handled, so
                    // the web view does not try to load a tel: or mailto: link itself.
                    return true
                }
            }
        }

        findViewById<WVJBWebView>(R.id.container).registerHandler("schemeTo") { webData, responder ->
            webData.optString("scheme").takeIf { it.isNotBlank() && mAllowedHost != null &&
                    Uri.parse(findViewById<WVJBWebView>(R.id.container).url ?: "").host == mAllowedHost }?.let {
                LogUtils.d("WVJBWebView schemeTo:$it")
                IntentUtils.jump(it)?.run { navigation() }
            }
        }

        findViewById<WVJBWebView>(R.id.container).registerHandler("initWebInfo") { webData, responder ->
            LogUtils.d("WVJBWebView initWebInfo")
            responder.onResult(WebViewUtils.getWebInfo())
        }

        // The host is taken from the redirected URL, so the `schemeTo` check compares against
        // where the page really loads from.
        val loadUrl = ServerSetting.redirect(mUrl)
        mAllowedHost = Uri.parse(loadUrl).host
        findViewById<WVJBWebView>(R.id.container).loadUrl(loadUrl)
    }

    override fun onBackPressedSupport() {
        val webview = this.findViewById<WebView>(R.id.container)
        // Web history is used up before the activity handles the back press.
        if (webview != null && webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onDestroy() {
        this.findViewById<WVJBWebView>(R.id.container).goDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        this.findViewById<WVJBWebView>(R.id.container).onPause()
        super.onPause()
    }

    override fun onResume() {
        this.findViewById<WVJBWebView>(R.id.container).onResume()
        super.onResume()
    }
}
