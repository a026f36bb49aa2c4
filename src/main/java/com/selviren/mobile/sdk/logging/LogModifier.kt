package com.selviren.mobile.sdk.logging

// Ordered by priority: a modifier may only override the logging level set by an equal or lower one.
enum class LogModifier {
    /**
     * Declaration order is the priority, so reordering changes who may override.
     */
    SDK,
    CONFIG,
    MERCHANT,
    SIGNAL,
    OVERRIDE
}
