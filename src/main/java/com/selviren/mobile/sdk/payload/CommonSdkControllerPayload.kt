/*
 * Captures a WebViewBridge controller's instance id and integration state as a two-entry string
 * map tagged "commonSdkController"; fromController reads both values from the controller, and
 * toMap turns them into strings.
 */
package com.selviren.mobile.sdk.payload

import com.selviren.mobile.sdk.common.ClientState
import com.selviren.mobile.sdk.common.WebViewBridge

/**
 * Payload for passing CommonSdkController information
 */
internal data class CommonSdkControllerPayload(
    val instanceId: String?,
    val integration: ClientState?,
) : Payload {

    private val key: String = "commonSdkController"
    override val type: String
        get() = key

    override fun toMap(): Map<String, String?> = mutableMapOf<String, String?>().apply {
        put("instanceId", instanceId)
        // Only the integration's connectionType is sent, via toString; the value is null when
        // either the integration or its connectionType is null.
        put("integration", integration?.connectionType?.toString())
    }

    /**
     * Returns a CommonSdkControllerPayload created from a WebViewBridge controller
     */
    companion object {
        fun fromController(controller: WebViewBridge): CommonSdkControllerPayload {
            return CommonSdkControllerPayload(
                instanceId = controller.instanceId,
                integration = controller.optionsController?.integration
            )
        }
    }
}
