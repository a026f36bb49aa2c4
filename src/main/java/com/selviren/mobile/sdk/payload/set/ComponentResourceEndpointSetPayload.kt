/*
 * Wraps a resource endpoint as a component-category payload, and toMap reports the endpoint's
 * name, not the object itself, under the "resourceEndpoint" key.
 */
package com.selviren.mobile.sdk.payload.set

import com.selviren.mobile.sdk.api.KlarnaResourceEndpoint
import com.selviren.mobile.sdk.payload.Payload

internal data class ComponentResourceEndpointSetPayload(val resourceEndpoint: KlarnaResourceEndpoint) : Payload {

    private val category: String = "component"

    override val type: String
        get() = category

    override fun toMap(): Map<String, String?> = mutableMapOf(
        "resourceEndpoint" to resourceEndpoint.name
    )
}
