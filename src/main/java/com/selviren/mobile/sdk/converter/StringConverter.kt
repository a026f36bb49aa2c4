/*
 * Passes strings through unchanged in both directions, so wrap and parse give a Result whose value
 * and JSON text are the same string.
 */
package com.selviren.mobile.sdk.converter

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.io.assets.model.Result
import com.selviren.mobile.sdk.core.util.CallbackDelegate

internal class StringConverter(parentComponent: SdkComponent?) : Converter<String> {

    override fun fromJson(json: String?): String? = json
    override fun toJson(value: String?): String? = value

    override fun wrap(value: String): Result<String>? {
        return super.wrap(value)
    }

    /**
     * A null input gives a null Result, because fromJson returns null for it.
     */
    override fun parse(json: String?): Result<String>? {
        return super.parse(json)
    }

    // region LIFECYCLE

    override var parentComponent: SdkComponent? by CallbackDelegate(parentComponent)

    // endregion
}
