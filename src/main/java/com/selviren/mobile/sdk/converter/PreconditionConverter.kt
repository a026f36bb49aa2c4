/*
 * Converts Precondition objects to and from JSON with the shared Gson setup. It returns null for
 * null input and for any thrown failure, and logs each failure.
 */
package com.selviren.mobile.sdk.converter

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.io.assets.model.Precondition
import com.selviren.mobile.sdk.core.log.error
import com.selviren.mobile.sdk.core.util.CallbackDelegate
import com.selviren.mobile.sdk.core.util.ParserUtil

internal class PreconditionConverter(parentComponent: SdkComponent?) : Converter<Precondition> {

    override fun fromJson(json: String?): Precondition? = if (json != null) {
        try {
            ParserUtil.gson.fromJson<Precondition>(json, Precondition::class.java)
        } catch(e: Throwable) {
            // The log line ends with the whole input text, so the JSON that failed to parse is
            // visible.
            this.error("Failed to convert json to precondition object. Error: ${e.message}.\nContents: $json")
            null
        }
    } else {
        null
    }

    override fun toJson(value: Precondition?): String? = if (value != null) {
        try {
            ParserUtil.toJson(value)
        } catch (e: Throwable) {
            // Unlike ConfigFileConverter, no event is sent here. The value appears in the log
            // through its toString.
            this.error("Failed to convert precondition to json. Error: ${e.message}.\nContents: $value")
            null
        }
    } else {
        null
    }

    // region LIFECYCLE

    override var parentComponent: SdkComponent? by CallbackDelegate(parentComponent)

    // endregion
}
