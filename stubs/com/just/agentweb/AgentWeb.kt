// Stand-in for AgentWeb (com.just.agentweb), which no reachable registry serves: builds a WebView
// into a parent view with a thin progress bar over it, hands it the app's WebViewClient, loads
// the URL, and runs the WebView's back, pause, resume and destroy.
package com.just.agentweb

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import java.io.File

class AgentWeb private constructor(val webCreator: WebCreator) {
    val webLifeCycle = WebLifeCycle(webCreator.webView)

    /** Goes back in the page history; false when there is none. */
    fun back(): Boolean {
        val webView = webCreator.webView
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    fun clearWebCache() {
        webCreator.webView.clearCache(true)
    }

    class AgentBuilder internal constructor(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var useIndicator = false
        private var openOtherPageWays = DefaultWebClient.OpenOtherPageWays.DISALLOW
        private var webViewClient: android.webkit.WebViewClient? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        fun useDefaultIndicator() = apply { useIndicator = true }

        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = apply { openOtherPageWays = ways }

        fun setWebViewClient(client: android.webkit.WebViewClient) = apply { webViewClient = client }

        fun createAgentWeb(): PreAgentWeb {
            val frame = FrameLayout(activity)
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            frame.addView(webView, FrameLayout.LayoutParams(-1, -1))
            val indicator = if (useIndicator) ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).also {
                it.max = 100
                frame.addView(it, FrameLayout.LayoutParams(-1, (3 * activity.resources.displayMetrics.density).toInt()))
            } else null
            webView.webViewClient = DefaultWebClient(webViewClient, openOtherPageWays)
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    indicator?.progress = newProgress
                    indicator?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                }
            }
            parent?.addView(frame, layoutParams ?: ViewGroup.LayoutParams(-1, -1))
            return PreAgentWeb(AgentWeb(WebCreator(webView, frame)))
        }
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        fun ready(): PreAgentWeb = this

        fun go(url: String?): AgentWeb {
            if (!url.isNullOrEmpty()) agentWeb.webCreator.webView.loadUrl(url)
            return agentWeb
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): AgentBuilder = AgentBuilder(activity)
    }
}

class WebCreator internal constructor(val webView: WebView, val webParentLayout: FrameLayout)

class WebLifeCycle internal constructor(private val webView: WebView) {
    fun onResume() {
        webView.onResume()
        webView.resumeTimers()
    }

    fun onPause() {
        webView.onPause()
        webView.pauseTimers()
    }

    fun onDestroy() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.removeAllViews()
        webView.destroy()
    }
}

object AgentWebConfig {
    @JvmStatic
    var DEBUG = false
        private set

    @JvmStatic
    fun debug() {
        DEBUG = true
        WebView.setWebContentsDebuggingEnabled(true)
    }

    /** Deletes the WebView's disk cache. */
    @JvmStatic
    fun clearDiskCache(context: Context?) {
        context ?: return
        File(context.cacheDir, "WebView").deleteRecursively()
        File(context.cacheDir, "org.chromium.android_webview").deleteRecursively()
    }
}

/** The app's pages may override this; by default web links load in place. */
open class WebViewClient : android.webkit.WebViewClient()

/**
 * Hands every event to the app's client. A link that the client leaves and that the WebView cannot
 * show (another app's scheme) is dropped when other pages are DISALLOWed.
 */
class DefaultWebClient internal constructor(
    private val client: android.webkit.WebViewClient?,
    private val ways: OpenOtherPageWays
) : android.webkit.WebViewClient() {
    enum class OpenOtherPageWays { DISALLOW }

    private fun handled(url: Uri?): Boolean {
        val scheme = url?.scheme?.lowercase() ?: return false
        return ways == OpenOtherPageWays.DISALLOW && scheme !in setOf("http", "https", "file", "about", "data", "javascript")
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        client?.shouldOverrideUrlLoading(view, request) == true || handled(request.url)

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        @Suppress("DEPRECATION") client?.shouldOverrideUrlLoading(view, url) == true || handled(Uri.parse(url))

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        client?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        client?.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: android.webkit.WebResourceError) {
        client?.onReceivedError(view, request, error)
    }
}
