/*
 * Records where a WebView lives: its loaded URL, an instance id from InstanceIdProvider and the
 * class name of the Activity hosting it, emitted as a three-entry map tagged "webView".
 * fromWebView gathers all three at once and accepts a null WebView, which leaves every field null.
 */
package com.selviren.mobile.sdk.payload

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.webkit.WebView
import androidx.annotation.MainThread
import com.selviren.mobile.sdk.common.util.InstanceIdProvider

/**
 * Payload for passing web view information
 */
internal data class WebViewPayload(
    val webViewUrl: String?,
    val webViewInstanceId: String?,
    val windowClassName: String?
) : Payload {

    private val key: String = "webView"
    override val type: String
        get() = key

    override fun toMap(): Map<String, String?> = mutableMapOf<String, String?>().apply {
        put("webViewUrl", webViewUrl)
        put("webViewInstanceId", webViewInstanceId)
        put("windowClassName", windowClassName)
    }

    /**
     * Returns a WebViewPayload created from an AndroidWebView
     */
    companion object {

        /**
         * Marked main-thread because it reads the WebView's url and context, and Android expects
         * WebView calls on the WebView's UI thread.
         */
        @MainThread
        fun fromWebView(webView: WebView?): WebViewPayload {
            val url: String? = webView?.url?.replace("file://", "")

            val instanceId: String? = webView?.let { InstanceIdProvider.getInstanceId(it) }

            // Walks the ContextWrapper chain up to the hosting Activity, if any
            val windowClass: Activity? = webView?.context?.let { viewContext ->
                var context: Context = viewContext
                var activity: Activity? = null
                while (context is ContextWrapper) {
                    if (context is Activity) {
                        activity = context
                        break
                    }
                    // A wrapper whose base context is itself would loop forever, so the walk stops
                    // there with no Activity.
                    if (context == context.baseContext) {
                        break
                    }
                    context = context.baseContext
                }
                activity
            }
            return WebViewPayload(
                webViewUrl = url,
                webViewInstanceId = instanceId,
                windowClassName = windowClass?.javaClass?.name
            )
        }
    }
}
