/*
 * Forwards only error events to the hybrid callback and ignores all others.
 */
package com.selviren.mobile.sdk.hybrid

import android.view.View
import android.webkit.WebView
import com.selviren.mobile.sdk.KlarnaMobileSDKError
import com.selviren.mobile.sdk.api.callback.KlarnaEventCallback
import com.selviren.mobile.sdk.api.hybrid.KlarnaHybridSDKCallback

/**
 * Delegates errors occurring in a WebView to the original callback from hybrid SDK
 */
internal class HybridEventCallback(private val hybridSDKCallback: KlarnaHybridSDKCallback?) : KlarnaEventCallback {

    /**
     * Generic events are not forwarded.
     */
    override fun onEvent(view: View, eventName: String, params: Map<String, Any>) {}

    override fun onErrorOccurred(view: View, error: KlarnaMobileSDKError) {
        // An error from a view that is not a WebView returns without a call, as does a null
        // callback.
        hybridSDKCallback?.onErrorOccurred(view as? WebView ?: return, error)
    }
}
