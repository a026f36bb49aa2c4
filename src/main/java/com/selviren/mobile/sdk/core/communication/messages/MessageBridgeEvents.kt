package com.selviren.mobile.sdk.core.communication.messages

/**
 * Internal MessageBridge events.
 */
internal object MessageBridgeEvents {
    /**
     * ReceiverAdded
     */
    internal const val RECEIVER_ADDED = "ReceiverAdded"

    /**
     * ReceiverRemoved
     */
    internal const val RECEIVER_REMOVED = "ReceiverRemoved"

    /**
     * MessagePosted
     */
    internal const val MESSAGE_POSTED = "MessagePosted"

    /**
     * EndpointsReported
     */
    internal const val ENDPOINTS_REPORTED = "EndpointsReported"

    /**
     * Events related to starting MessageBridge
     *
     * MessageBridgeWillStart
     */
    internal const val MESSAGE_BRIDGE_WILL_START = "MessageBridgeWillStart"

    /**
     * Events related to starting MessageBridge
     *
     * MessageBridgeAlreadyRunning
     */
    internal const val MESSAGE_BRIDGE_ALREADY_RUNNING = "MessageBridgeAlreadyRunning"
}
