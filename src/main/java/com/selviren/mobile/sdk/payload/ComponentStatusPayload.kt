package com.selviren.mobile.sdk.payload

/**
 * Payload for passing component status information
 */
internal class ComponentStatusPayload(params: Map<String, String?>) : BasePayload(params) {
    /**
     * params go to BasePayload unchanged; this class only sets the type.
     */
    private val key: String = "componentStatus"
    override val type: String
        get() = key
}
