/*
 * Turns a product event into a component-category payload for sending.
 */
package com.selviren.mobile.sdk.payload.set

import com.selviren.mobile.sdk.api.KlarnaProductEvent
import com.selviren.mobile.sdk.payload.Payload
import com.selviren.mobile.sdk.core.util.HeaderUtils

internal data class MultiComponentEventSentPayload(val event: KlarnaProductEvent) : Payload {

    private val category: String = "component"

    override val type: String
        get() = category

    /**
     * The event's action becomes "title", and HeaderUtils.toJson turns its params into one string,
     * so the map stays String-valued.
     */
    override fun toMap(): Map<String, String?> = mutableMapOf(
        "title" to event.action,
        "params" to HeaderUtils.toJson(event.params)
    )
}
