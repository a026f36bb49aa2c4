package com.selviren.mobile.sdk.core.communication.messages

/**
 * Represents the scripts that can be applied.
 */
internal enum class ScriptScope(internal val value: String) {
    /**
     * component
     */
    COMPONENT("component"),

    /**
     * user
     */
    USER("user"),

    /**
     * hideOnUrl
     */
    HIDE_ON_URL("hideOnUrl")
}
