/*
 * Wraps a single class name in a one-entry map under the type "debugClass"; create is a plain
 * factory that passes the name through unchanged, null included.
 */
package com.selviren.mobile.sdk.payload

internal data class DebugClassPayload(
    val className: String?
) : Payload {
    private val key: String = "debugClass"
    override val type: String
        get() = key

    override fun toMap(): Map<String, String?> = mutableMapOf<String, String?>().apply {
        put("className", className)
    }

    companion object {
        fun create(className: String?): DebugClassPayload {
            return DebugClassPayload(
                className = className
            )
        }
    }
}
