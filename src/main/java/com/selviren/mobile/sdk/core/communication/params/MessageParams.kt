package com.selviren.mobile.sdk.core.communication.params

import com.selviren.mobile.sdk.core.constants.OperationType
import com.selviren.mobile.sdk.common.component.SdkComponent
import com.selviren.mobile.sdk.common.util.HeaderUtils
import com.selviren.mobile.sdk.core.natives.apifeatures.ApiFeature
import com.selviren.mobile.sdk.core.natives.delegates.LoggingDelegate.LoggingType
import com.selviren.mobile.sdk.core.natives.experiments.Experiment
import com.selviren.mobile.sdk.common.diagnostics.logging.createEntryFromStrings
import com.selviren.mobile.sdk.common.component.logEvent
import com.selviren.mobile.sdk.common.logging.error
import org.json.JSONArray

/**
 * Get the `actionType` from the message parameters.
 */
internal fun Map<String, String>.parseActionType(): OperationType? =
    this["actionType"]?.let { OperationType.parse(it) }

/**
 * Get the `animated` value from the message parameters.
 */
internal fun Map<String, String>.parseAnimated(): Boolean? = this["animated"]?.toBoolean()

/**
 * Get the `background` from the message parameters.
 */
internal fun Map<String, String>.parseBackground(): String? = this["background"]

/**
 * Get the `canDismiss` value from the message parameters.
 */
internal fun Map<String, String>.parseCanDismiss(): Boolean? = this["canDismiss"]?.toBoolean()

/**
 * Get the `canScroll` value from the message parameters.
 */
internal fun Map<String, String>.parseCanScroll(): Boolean? = this["canScroll"]?.toBoolean()

/**
 * Get the `eventBody` from the message parameters.
 */
internal fun Map<String, String>.parseEventBody(): String? = this["eventBody"]

/**
 * Tries to parse features array from the message parameters.
 */
internal fun Map<String, String>.parseFeatures(): ArrayList<ApiFeature> {
    val features = ArrayList<ApiFeature>()
    // Read all features
    try {
        // A missing "features" key or text that is not a JSON array throws here. The outer catch
        // then logs it and returns an empty list rather than failing the message.
        val jsonArray = JSONArray(this["features"])
        val length = jsonArray.length()
        for (featureIndex in 0 until length) {
            // Each element gets its own catch, so one malformed feature is logged and skipped
            // while the rest are still kept.
            try {
                val feature =
                    HeaderUtils.gson().fromJson(
                        jsonArray.get(featureIndex).toString(),
                        ApiFeature::class.java
                    )
                features.add(feature)
            } catch (e: Throwable) {
                error("Failed to read feature: ${jsonArray.get(featureIndex)}, exception: ${e.message}")
            }
        }
    } catch (e: Throwable) {
        error("Failed to read features from the params, exception: ${e.message}")
    }
    // The result is never null. It is empty when the key is absent or unreadable, and partial when
    // only some elements fail.
    return features
}

/**
 * Get the `height` from the message parameters.
 */
internal fun Map<String, String>.parseHeight(): Float? = this["height"]?.toFloatOrNull()

/**
 * Get the `hideOnUrls` value from the message parameters.
 */
internal fun Map<String, String>.parseHideOnUrls(): String? = this["hideOnUrls"]

/**
 * Get the `hideOnUrls` value from the message parameters as a List.
 */
internal fun Map<String, String>.parseHideOnUrlList(): List<String> {
    // An absent key returns an empty list without logging. Only text that is present but
    // unparseable is logged below.
    val hideOnUrls: String = this.parseHideOnUrls() ?: return emptyList()
    return try {
        // The value must be a JSON array of strings, for example ["a","b"]. Any parse failure is
        // caught and turns into an empty list.
        HeaderUtils.gson().fromJson<Array<String>>(hideOnUrls, Array<String>::class.java).asList()
    } catch (e: Throwable) {
        error("Failed to read 'hideOnUrls' parameter and parse as a list, exception: ${e.message}")
        emptyList()
    }
}

/**
 * Get the `html` snippet from the message parameters.
 */
internal fun Map<String, String>.parseHtml(): String? = this["html"]

/**
 * Get the `initialHeight` from the message parameters.
 */
internal fun Map<String, String>.parseInitialHeight(): Float? = this["initialHeight"]?.toFloatOrNull()

/**
 * Parses the raw key from the parameters.
 */
internal fun Map<String, String>.parseKey(): String? = this["key"]

/**
 * Get the `level` from the message parameters.
 */
internal fun Map<String, String>.parseLevel(): String? = this["level"]

/**
 * Get the `message` from the message parameters.
 */
internal fun Map<String, String>.parseMessage(): String? = this["message"]

/**
 * Get the `placement` from the message parameters.
 */
internal fun Map<String, String>.parsePlacement(): String? = this["placement"]

/**
 * Get the `shouldLogToConsoleApp` value from the message parameters.
 */
internal fun Map<String, String>.parseShouldLogToConsoleApp(): Boolean? =
    this["shouldLogToConsoleApp"]?.toBoolean()

/**
 * Get the `shouldScrollToTop` value from the message parameters.
 */
internal fun Map<String, String>.parseShouldScrollToTop(): Boolean? =
    this["shouldScrollToTop"]?.toBoolean()

/**
 * Get the `showForm` value from the message parameters.
 */
internal fun Map<String, String>.parseShowForm(): Boolean = this["showForm"]?.toBoolean() ?: false

/**
 * Get the logging type from the message parameters.
 */
internal fun Map<String, String>.parseLoggingType(): LoggingType? {
    // An absent "type" yields null, which is different from an unrecognised type. That case falls
    // back to debug below.
    val loggingType = this["type"] ?: return null
    return try {
        // valueOf needs the exact constant name, so the match is case-sensitive.
        LoggingType.valueOf(loggingType)
    } catch (e: Throwable) {
        val type = LoggingType.debug
        error("Invalid logging type: $loggingType. Setting it to Debug.")
        type
    }
}

/**
 * Get the `url` from the message parameters.
 */
internal fun Map<String, String>.parseUrl(): String? = this["url"]

/**
 * Parses the raw value from the parameters.
 */
internal fun Map<String, String>.parseValue(): String? = this["value"]

/**
 * Tries to parse experiments array from the message parameters.
 */
internal fun Map<String, String>.parseExperiments(component: SdkComponent?): ArrayList<Experiment> {
    val experiments = ArrayList<Experiment>()
    // Read all experiments
    try {
        // As with features, a missing or non-array "experiments" value throws and ends with an
        // empty list.
        val jsonArray = JSONArray(this["experiments"])
        val length = jsonArray.length()
        for (experimentIndex in 0 until length) {
            try {
                val experiment =
                    HeaderUtils.gson().fromJson(
                        jsonArray.get(experimentIndex).toString(),
                        Experiment::class.java
                    )
                experiments.add(experiment)
            } catch (e: Throwable) {
                val errorMessage = "Failed to read experiment: ${jsonArray.get(experimentIndex)}, exception: ${e.message}"
                error(errorMessage)
                // Both the per-element failure and the whole-array failure are reported under the
                // same event name. Only the message text tells them apart.
                component.logEvent(
                    createEntryFromStrings(
                        component,
                        "failedToReadExperimentsFromParameters",
                        errorMessage
                    )
                )
            }
        }
    } catch (e: Throwable) {
        val errorMessage = "Failed to read experiments from the params, exception: ${e.message}"
        error(errorMessage)
        component.logEvent(
            createEntryFromStrings(
                component,
                "failedToReadExperimentsFromParameters",
                errorMessage
            )
        )
    }
    return experiments
}
