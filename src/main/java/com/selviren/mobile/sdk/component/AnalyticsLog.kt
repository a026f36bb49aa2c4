/*
 * Extension helpers let any component, or no component, build analytics event builders at a chosen
 * log level and send them. Sending goes through the analytics manager inherited along the parent
 * chain, or through the fallback logger when none is found.
 */
package com.selviren.mobile.sdk.component

import com.selviren.mobile.sdk.core.analytics.AnalyticsFallback
import com.selviren.mobile.sdk.diagnostics.LogTypes.LogEvent
import com.selviren.mobile.sdk.diagnostics.LogTypes.LogLevel
import com.selviren.mobile.sdk.analytics.event.AnalyticsEvent
import com.selviren.mobile.sdk.core.logging.error

internal fun Component?.logEvent(
    builder: AnalyticsEvent.Builder,
    loggedFrom: Any? = this,
) {
    // Any throwable from adding the payload or from logging is caught and reported as an error,
    // rather than reaching the caller.
    try {
        // loggedFrom defaults to the receiver, so a null receiver with no explicit loggedFrom adds
        // no payload.
        loggedFrom?.let { builder.withPayload("loggedFrom" to it::class.java.name) }
        this?.analyticsManager?.log(builder) ?: AnalyticsFallback.log(builder)
    } catch (error: Throwable) {
        (this ?: AnalyticsFallback).error("Failed to log event: ${builder.name} - ${error.message}")
    }
}

internal fun Component?.createBuilderFromEvent(event: LogEvent) =
    when (event.level) {
        LogLevel.Debug -> AnalyticsEvent.LogBuilders.debug(this, event.name)
        LogLevel.Info -> AnalyticsEvent.LogBuilders.info(this, event.name)
        LogLevel.Error -> AnalyticsEvent.LogBuilders.error(this, event.name)
    }

internal fun Component?.createBuilder(name: String, level: LogLevel = LogLevel.Debug): AnalyticsEvent.Builder =
    AnalyticsEvent.Builder(this, name, level)

internal fun Component?.createTaggedBuilder(name: String?, errorTag: String?): AnalyticsEvent.Builder =
    AnalyticsEvent.LogBuilders.tagged(this, name, errorTag)
