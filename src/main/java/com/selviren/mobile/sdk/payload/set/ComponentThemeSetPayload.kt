/*
 * Wraps a theme as a component-category payload whose map holds the theme's name under the "theme"
 * key.
 */
package com.selviren.mobile.sdk.payload.set

import com.selviren.mobile.sdk.api.KlarnaTheme
import com.selviren.mobile.sdk.payload.Payload

internal data class ComponentThemeSetPayload(val theme: KlarnaTheme) : Payload {

    private val category: String = "component"

    override val type: String
        get() = category

    override fun toMap(): Map<String, String?> = mutableMapOf(
        "theme" to theme.name
    )
}
