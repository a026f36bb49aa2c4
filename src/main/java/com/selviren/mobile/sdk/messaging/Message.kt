package com.selviren.mobile.sdk.messaging

/**
 * Data class representing a message.
 * @param action the action of the message being sent
 * @param payload optional map of data to be attached to the message
 */
data class Message(
    val action: String,
    val payload: Map<String, String> = emptyMap()
)
