package com.selviren.mobile.sdk.core.webview.download

import android.content.Context
import android.net.Uri
import android.webkit.DownloadListener
import android.webkit.WebView

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.util.CallbackDelegate
import com.selviren.mobile.sdk.core.util.intent.ExternalIntentLauncher

/**
 * Listener for callbacks related to download states.
 */
internal class WebViewDownloadListener(
    parentComponent: SdkComponent?,
    webView: WebView?,
    /**
     * Whether PDF documents are to be opened in the Google Docs viewer.
     */
    private val openPdfInViewer: Boolean
) : DownloadListener, SdkComponent {

    /**
     * Parent component which should implement [SdkComponent].
     */
    override var parentComponent: SdkComponent? by CallbackDelegate<SdkComponent>(parentComponent)

    /**
     * WebView instance to extract the [Context] from.
     */
    private val webView: WebView? by CallbackDelegate(webView)

    /**
     * Callback for download start events from a [WebView].
     * see [DownloadListener].
     *
     * @param url the url to be downloaded
     * @param userAgent the user-agent to be used for the download
     * @param contentDisposition content-disposition http header
     * @param mimeType mimetype of content
     * @param contentLength size of the contents as reported by the http server
     */
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        // Nothing happens when no WebView is held or the url is null; the download is dropped
        // without a callback.
        webView?.let { webView: WebView ->
            if (url == null) return
            val context = webView.context
            val isSuccess =
                ExternalIntentLauncher.launch(context, this, url, mimeType, webView, "internalBrowserAppNotFoundError", "internalBrowserUriSyntaxError")
            // The fallbacks run only when the external launch reports failure.
            if (!isSuccess) {
                // The viewer is used only for an exact "application/pdf" mime type with the flag
                // on; anything else falls through to Custom Tabs.
                if (mimeType == "application/pdf" && openPdfInViewer) {
                    openPdfInGoogleDocs(url = url, webView = webView)
                } else {
                    // Read once into a local so the null check and call see the same value; when
                    // it is null the download is silently ignored.
                    val sandboxBrowserController = sandboxBrowserController
                    sandboxBrowserController?.openCustomTabs(webView.context, url)
                }
            }
        }
    }

    /**
     * Loads the viewer into the same WebView, replacing the current page.
     */
    private fun openPdfInGoogleDocs(url: String, webView: WebView) {
        val googleDocsUrl = "https://docs.google.com/viewer?url=${Uri.encode(url)}&noreload=true&embedded=true"
        webView.loadUrl(googleDocsUrl)
    }
}
