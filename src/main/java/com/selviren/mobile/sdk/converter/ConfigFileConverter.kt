/*
 * Turns JSON text into a ConfigFile with the shared Gson instance and turns a ConfigFile back into
 * text with ParserUtil.toJson, mapping null to null both ways. A parse failure is logged and also
 * reported as a tagged "failedToParseConfig" event. A serialization failure is only logged. In
 * both cases the caller gets null instead of an exception.
 */
package com.selviren.mobile.sdk.converter

import com.selviren.mobile.sdk.core.di.SdkComponent
import com.selviren.mobile.sdk.core.di.createTaggedBuilder
import com.selviren.mobile.sdk.core.di.logEvent
import com.selviren.mobile.sdk.core.io.assets.model.AssetName
import com.selviren.mobile.sdk.core.io.configuration.model.ConfigFile
import com.selviren.mobile.sdk.core.log.error
import com.selviren.mobile.sdk.core.util.CallbackDelegate
import com.selviren.mobile.sdk.core.util.ParserUtil

internal class ConfigFileConverter(parentComponent: SdkComponent?) : Converter<ConfigFile> {

    override fun fromJson(json: String?): ConfigFile? = if (json != null) {
        // Any Throwable thrown while parsing, not only malformed JSON, ends in the catch below and
        // yields null.
        try {
            ParserUtil.gson.fromJson(json, ConfigFile::class.java)
        } catch (e: Throwable) {
            val assetName = AssetName.CONFIG
            this.error("Failed to parse ${assetName.assetName}, error: ${e.message}")
            val event = this.createTaggedBuilder("failedToParseConfig", "Failed to parse ${assetName.assetName}, error: ${e.message}")
            // The tagged event goes to logEvent, so the failure is recorded as an event as well as
            // in the error log.
            this.logEvent(event)
            null
        }
    } else {
        null
    }

    override fun toJson(value: ConfigFile?): String? = if (value != null) {
        try {
            ParserUtil.toJson(value)
        } catch (e: Throwable) {
            this.error("Failed to convert ${AssetName.CONFIG.assetName} to json, error: ${e.message}")
            null
        }
    } else {
        null
    }

    // region LIFECYCLE

    override var parentComponent: SdkComponent? by CallbackDelegate(parentComponent)

    // endregion
}
