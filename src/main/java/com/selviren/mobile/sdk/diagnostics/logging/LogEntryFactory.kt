package com.selviren.mobile.sdk.diagnostics.logging

import com.selviren.mobile.sdk.component.Component
import com.selviren.mobile.sdk.diagnostics.LogTypes
import com.selviren.mobile.sdk.analytics.event.AnalyticsEvent

/**
 * Creates log entry with a log level value.
 * @param component target component of the event.
 * @param name name of the event.
 * @param level log level of the event. default is debug
 */
internal fun createEntry(
    component: Component?,
    name: String,
    level: LogTypes.LogLevel = LogTypes.LogLevel.Debug
) = AnalyticsEvent.Builder(
    component = component,
    name = name,
    level = level
)

/**
 * Creates log entry with payloads. Log level will be the same value as inside [LogTypes.LogEvent]
 * since they are 1:1 one with each other
 * @param component target component of the event.
 * @param event the event to log.
 */
internal fun createEntryFromEvent(
    component: Component?,
    event: LogTypes.LogEvent
) = when (event.level) {
    // This when is used as an expression and has no else branch, so every LogLevel must be listed.
    // Adding a level stops compilation here until it is mapped. Only the level and payloads are
    // taken from the event, and component passes through even when null.
    LogTypes.LogLevel.Debug -> AnalyticsEvent.debug(component, event.payloads)
    LogTypes.LogLevel.Info -> AnalyticsEvent.info(component, event.payloads)
    LogTypes.LogLevel.Error -> AnalyticsEvent.error(component, event.payloads)
}

/**
 * Creates log entry from two optional strings.
 * @param component target component of the event.
 */
internal fun createEntryFromStrings(
    component: Component?,
    name: String?,
    tag: String?
) = AnalyticsEvent.fromStrings(component, name, tag)
