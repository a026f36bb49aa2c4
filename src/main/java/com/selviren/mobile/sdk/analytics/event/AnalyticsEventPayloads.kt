/*
 * Gathers the sections of one analytics event and flattens them into a single map of string-keyed
 * sections. Five sections are always present and ten are optional, nullable and mutable, so
 * callers can attach them after construction. The secondary constructor fills only the required
 * sections through their create factories, and toPayloadMap then turns each present section into
 * its own map, keyed by that section's type.
 */
package com.selviren.mobile.sdk.analytics.event

import com.selviren.mobile.sdk.diagnostics.LogTypes
import com.selviren.mobile.sdk.payload.BridgeMessagePayload
import com.selviren.mobile.sdk.analytics.event.DevicePayload
import com.selviren.mobile.sdk.payload.ErrorPayload
import com.selviren.mobile.sdk.payload.MerchantPayload
import com.selviren.mobile.sdk.payload.MessageBridgePayload
import com.selviren.mobile.sdk.payload.MessagePayload
import com.selviren.mobile.sdk.payload.MessageQueueControllerPayload
import com.selviren.mobile.sdk.payload.MetadataPayload
import com.selviren.mobile.sdk.payload.SdkConfigPayload
import com.selviren.mobile.sdk.payload.SdkInfoPayload
import com.selviren.mobile.sdk.payload.WebViewMessagePayload
import com.selviren.mobile.sdk.payload.WebViewPayload
import com.selviren.mobile.sdk.payload.WebViewWrapperPayload
import com.selviren.mobile.sdk.paymentview.payload.PaymentViewPayload
import com.selviren.mobile.sdk.paymentview.payload.PaymentsErrorPayload
import com.selviren.mobile.sdk.common.component.Component

internal data class AnalyticsEventPayloads(
    var metadata: MetadataPayload,
    var device: DevicePayload,
    var merchant: MerchantPayload,
    var sdk: SdkInfoPayload,
    var sdkConfig: SdkConfigPayload,
    var messageBridge: MessageBridgePayload? = null,
    var webView: WebViewPayload? = null,
    var webViewWrapper: WebViewWrapperPayload? = null,
    var message: MessagePayload? = null,
    var webViewMessage: WebViewMessagePayload? = null,
    var bridgeMessage: BridgeMessagePayload? = null,
    var paymentView: PaymentViewPayload? = null,
    var messageQueueControllerPayload: MessageQueueControllerPayload? = null,
    var errorPayload: ErrorPayload? = null,
    var paymentsErrorPayload: PaymentsErrorPayload? = null
) {
    /**
     * Builds the five required sections from the component, name and level. A null component is
     * accepted: the safe call gives SdkInfoPayload.create a null integration. All optional
     * sections start null.
     */
    constructor(
        component: Component?,
        name: String,
        level: LogTypes.LogLevel
    ) : this(
        metadata = MetadataPayload.create(name, level, component),
        device = DevicePayload.create(),
        merchant = MerchantPayload.create(),
        sdk = SdkInfoPayload.create(component?.optionsController?.integration),
        sdkConfig = SdkConfigPayload.create(component)
    )

    fun toPayloadMap(): Map<String, Map<String, String?>> {
        val payloadMap = mutableMapOf<String, Map<String, String?>>()
        // Each key is the section's own type value, not the property name. If two sections share a
        // type, the later write replaces the earlier one.
        payloadMap[metadata.type] = metadata.toMap()
        payloadMap[device.type] = device.toMap()
        payloadMap[merchant.type] = merchant.toMap()
        payloadMap[sdk.type] = sdk.toMap()
        payloadMap[sdkConfig.type] = sdkConfig.toMap()
        // Optional sections that are still null are skipped, so the result holds only sections
        // that were set. For example, with just webView and errorPayload set, the map has seven
        // entries.
        messageBridge?.let { payloadMap[it.type] = it.toMap() }
        webView?.let { payloadMap[it.type] = it.toMap() }
        webViewWrapper?.let { payloadMap[it.type] = it.toMap() }
        webViewMessage?.let { payloadMap[it.type] = it.toMap() }
        bridgeMessage?.let { payloadMap[it.type] = it.toMap() }
        paymentView?.let { payloadMap[it.type] = it.toMap() }
        // message is written after paymentView rather than in declaration order. mutableMapOf
        // keeps insertion order, so this is the order in which the map iterates.
        message?.let { payloadMap[it.type] = it.toMap() }
        messageQueueControllerPayload?.let { payloadMap[it.type] = it.toMap() }
        errorPayload?.let { payloadMap[it.type] = it.toMap() }
        paymentsErrorPayload?.let { payloadMap[it.type] = it.toMap() }
        return payloadMap
    }
}
