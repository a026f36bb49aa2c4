/*
 * Wraps a listener name as an eventListener-category payload, and a null name stays null in the
 * resulting map.
 */
package com.selviren.mobile.sdk.payload.set

import com.selviren.mobile.sdk.payload.Payload

internal data class EventListenerSetPayload(val name: String?) : Payload {

    private val category: String = "eventListener"

    override val type: String
        get() = category

    override fun toMap(): Map<String, String?> = mutableMapOf(
        "name" to name
    )
}
