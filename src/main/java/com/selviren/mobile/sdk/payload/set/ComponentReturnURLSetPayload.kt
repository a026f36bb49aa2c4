/*
 * Carries a return URL as a component-category payload, passing the string through unchanged under
 * the "returnUrl" key.
 */
package com.selviren.mobile.sdk.payload.set

import com.selviren.mobile.sdk.payload.Payload

internal data class ComponentReturnURLSetPayload(val returnURL: String) : Payload {

    private val category: String = "component"

    override val type: String
        get() = category

    override fun toMap(): Map<String, String?> = mutableMapOf(
        "returnUrl" to returnURL
    )
}
