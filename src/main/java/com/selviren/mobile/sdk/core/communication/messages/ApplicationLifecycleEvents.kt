package com.selviren.mobile.sdk.core.communication.messages

/**
 * Internal app lifecycle messages.
 */
internal object ApplicationLifecycleEvents {
    /**
     * applicationForegrounded
     */
    internal const val APPLICATION_FOREGROUNDED = "applicationForegrounded"

    /**
     * applicationBackgrounded
     */
    internal const val APPLICATION_BACKGROUNDED = "applicationBackgrounded"
}
