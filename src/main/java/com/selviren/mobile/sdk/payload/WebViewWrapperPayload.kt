/*
 * Reports a WebViewWrapper's identity as a single-entry map tagged "webViewWrapper", with the id
 * obtained from InstanceIdProvider in fromWrapper.
 */
package com.selviren.mobile.sdk.payload

import com.selviren.mobile.sdk.common.util.InstanceIdProvider
import com.selviren.mobile.sdk.core.webview.WebViewWrapper

/**
 * Payload for passing webViewWrapper information
 */
internal class WebViewWrapperPayload(
    val wrapperInstanceId: String?,
) : Payload {

    private val key: String = "webViewWrapper"
    override val type: String
        get() = key

    override fun toMap(): Map<String, String?> = mutableMapOf<String, String?>().apply {
        // The map key is "instanceId", not the property name, matching the key that
        // CommonSdkControllerPayload uses.
        put("instanceId", wrapperInstanceId)
    }

    /**
     * Returns a WebViewWrapperPayload created from a WebViewWrapper
     */
    companion object {
        fun fromWrapper(webViewWrapper: WebViewWrapper?): WebViewWrapperPayload {
            // A null wrapper skips the provider call and yields a null id.
            val instanceId: String? = webViewWrapper?.let { InstanceIdProvider.getInstanceId(it) }
            return WebViewWrapperPayload(
                wrapperInstanceId = instanceId
            )
        }
    }
}
