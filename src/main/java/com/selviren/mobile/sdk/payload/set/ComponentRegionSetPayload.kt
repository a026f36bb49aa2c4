/*
 * Wraps a region as a component-category payload, and toMap sends the region's name, not the
 * object, under the "region" key.
 */
package com.selviren.mobile.sdk.payload.set

import com.selviren.mobile.sdk.api.KlarnaRegion
import com.selviren.mobile.sdk.payload.Payload

internal data class ComponentRegionSetPayload(val region: KlarnaRegion) : Payload {

    private val category: String = "component"

    override val type: String
        get() = category

    override fun toMap(): Map<String, String?> = mutableMapOf(
        "region" to region.name
    )
}
