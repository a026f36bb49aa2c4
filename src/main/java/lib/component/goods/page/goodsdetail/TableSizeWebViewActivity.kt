/*
 * Shows a web page whose URL arrives in the intent extra "intent_webview_load_url". The page loads
 * in a WebView set up for JavaScript, DOM storage, zoom controls and wide-viewport scaling. A
 * loading indicator shown at start is hidden by the chrome client once progress reports 100. On
 * destroy the WebView is detached from its parent, stopped, cleared and destroyed, and any
 * exception from that sequence is printed and swallowed.
 */
package lib.component.goods.page.goodsdetail

import android.net.http.SslError
import android.text.TextUtils
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.facade.annotation.Route

import lib.base.business.base.BusinessActivity
import lib.component.goods.R

@Route(path = "/goods/tablesize")
class TableSizeWebViewActivity : BusinessActivity() {

    /**
     * Kept as a field so that onDestroy can reach the same instance that initData configured.
     */
    var webview: WebView? = null

    override fun getLayoutId() = R.layout.goods_activity_webview

    override fun initData() {
        showLoading()
        webview = findViewById(R.id.goods_webview)
        webview?.settings?.let {
            it.javaScriptEnabled = true
            it.blockNetworkImage = false
            // Together with loadWithOverviewMode, this lays the page out at its own viewport width
            // and zooms it out to fit the screen.
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            it.domStorageEnabled = true
            it.displayZoomControls = true
            it.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webview?.webViewClient = object : WebViewClient() {
            // Leaves certificate errors to the platform's default handling
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }
        }

        webview?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Intermediate progress values leave the indicator showing. Only a complete load
                // hides it.
                if (newProgress == 100) {
                    hideLoading()
                }
            }
        }

        intent.getStringExtra("intent_webview_load_url")?.let {
            // An empty URL string is skipped, so nothing is loaded.
            if (!TextUtils.isEmpty(it)) {
                webview?.loadUrl(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webview?.let {
            // Any failure during teardown is caught and printed, so onDestroy itself does not
            // throw.
            try {
                val parent: ViewParent = it.parent
                // destroy() is reached only after the view has been taken out of the layout.
                if (parent != null) {
                    (parent as ViewGroup).removeView(it)
                }
                it.stopLoading()
                it.settings.javaScriptEnabled = false
                it.clearHistory()
                it.clearView()
                it.removeAllViews()
                it.destroy()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
