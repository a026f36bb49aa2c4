/*
 * Wraps a chosen environment as a component-category payload whose map carries the environment's
 * name under the "environment" key.
 */
package com.selviren.mobile.sdk.payload.set

import com.selviren.mobile.sdk.api.KlarnaEnvironment
import com.selviren.mobile.sdk.payload.Payload

internal data class ComponentEnvironmentSetPayload(val environment: KlarnaEnvironment) : Payload {

    /**
     * Fixed for every instance; the type getter simply returns it.
     */
    private val category: String = "component"

    override val type: String
        get() = category

    override fun toMap(): Map<String, String?> = mutableMapOf(
        "environment" to environment.name
    )
}
