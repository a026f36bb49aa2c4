/*
 * Passes each of the four fullscreen show and hide notifications, with its WebView and completion,
 * unchanged to the hybrid callback.
 */
package com.selviren.mobile.sdk.hybrid

import android.webkit.WebView
import com.selviren.mobile.sdk.api.OnCompletion
import com.selviren.mobile.sdk.api.hybrid.KlarnaFullscreenEventCallback
import com.selviren.mobile.sdk.api.hybrid.KlarnaHybridSDKCallback

/**
 * Delegates all KlarnaFullscreenEventCallback calls to original callback from hybrid SDK
 */
internal class HybridFullscreenCallback(private val hybridSDKCallback: KlarnaHybridSDKCallback?) : KlarnaFullscreenEventCallback {
    /**
     * When the hybrid callback is null, every method here does nothing, so the completion is not
     * invoked by this class.
     */
    override fun didHideFullscreenContent(webView: WebView, completion: OnCompletion) {
        hybridSDKCallback?.didHideFullscreenContent(webView, completion)
    }

    override fun didShowFullscreenContent(webView: WebView, completion: OnCompletion) {
        hybridSDKCallback?.didShowFullscreenContent(webView, completion)
    }

    override fun willHideFullscreenContent(webView: WebView, completion: OnCompletion) {
        hybridSDKCallback?.willHideFullscreenContent(webView, completion)
    }

    override fun willShowFullscreenContent(webView: WebView, completion: OnCompletion) {
        hybridSDKCallback?.willShowFullscreenContent(webView, completion)
    }

}
