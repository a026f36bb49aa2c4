/*
 * Flattens a WebViewBridgeMessage, including its nested bridge data and the staging and production
 * endpoints for analytics and device info, into a flat string map tagged "bridgeMessage". The
 * companion factory reads the message through safe calls, and toMap emits one entry per property
 * under the property's own name.
 */
package com.selviren.mobile.sdk.payload

import com.selviren.mobile.sdk.core.webview.WebViewBridgeMessage

/**
 * Payload for passing bridge data
 */
internal data class BridgeMessagePayload(
    val action: String?,
    val receiverName: String?,
    val bridgeVersion: String?,
    val bridgeEndpointsAnalyticEndpointStaging: String?,
    val bridgeEndpointsAnalyticEndpointProduction: String?,
    val bridgeEndpointsDeviceInfoStaging: String?,
    val bridgeEndpointsDeviceInfoProduction: String?
) : Payload {

    private val key: String = "bridgeMessage"
    override val type: String
        get() = key

    /**
     * Every key is written even when its value is null, so the map always holds seven entries;
     * mutableMapOf keeps insertion order, so entries come out in the order shown.
     */
    override fun toMap(): Map<String, String?> = mutableMapOf<String, String?>().apply {
        put("action", action)
        put("receiverName", receiverName)
        put("bridgeVersion", bridgeVersion)
        put("bridgeEndpointsAnalyticEndpointStaging", bridgeEndpointsAnalyticEndpointStaging)
        put("bridgeEndpointsAnalyticEndpointProduction", bridgeEndpointsAnalyticEndpointProduction)
        put("bridgeEndpointsDeviceInfoStaging", bridgeEndpointsDeviceInfoStaging)
        put("bridgeEndpointsDeviceInfoProduction", bridgeEndpointsDeviceInfoProduction)
    }

    /**
     * Returns a BridgeMessagePayload created from a WebViewBridgeMessage.
     */
    companion object {
        /**
         * A null message, or any missing nested level, only leaves the matching fields null; for
         * example a message without deviceInfo yields both device-info endpoints as null while the
         * other fields are still filled.
         */
        fun fromBridgeMessage(message: WebViewBridgeMessage?): BridgeMessagePayload {
            val bridgeData = message?.bridgeData
            val messageData = bridgeData?.messageData
            val analytics = messageData?.analytics
            val deviceInfo = messageData?.deviceInfo

            return BridgeMessagePayload(
                action = message?.action,
                receiverName = message?.receiverName,
                bridgeVersion = bridgeData?.version,

                bridgeEndpointsAnalyticEndpointStaging = analytics?.staging,
                bridgeEndpointsAnalyticEndpointProduction = analytics?.production,

                bridgeEndpointsDeviceInfoStaging = deviceInfo?.staging,
                bridgeEndpointsDeviceInfoProduction = deviceInfo?.production
            )
        }
    }
}
