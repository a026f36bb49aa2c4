/*
 * Copies a WebViewMessage's action, sender, receiver, id and parameters into a payload tagged
 * webViewMessage. A null message gives all-null fields. toMap flattens the parameters into
 * individual keys.
 */
package com.selviren.mobile.sdk.payload

import com.selviren.mobile.sdk.core.communication.WebViewMessage

internal data class WebViewMessagePayload(
    val action: String?,
    val sender: String?,
    val receiver: String?,
    val params: Map<String, String>?,
    val id: String?
) : Payload {

    override val type = "webViewMessage"
    override fun toMap(): Map<String, String?> {
        val map = mutableMapOf<String, String?>()
        map["action"] = action
        map["sender"] = sender
        map["id"] = id
        map["receiver"] = receiver

        // Each parameter becomes its own entry prefixed param-, so {a=1, b=2} adds param-a=1 and
        // param-b=2. Only when params is null or empty is a single params key written, holding
        // null.
        if (params != null && params.isNotEmpty()) {
            params.forEach {
                val key = it.key
                val value = it.value
                map["param-$key"] = value
            }
        } else {
            map["params"] = null
        }
        return map
    }

    companion object {

        fun create(message: WebViewMessage?): WebViewMessagePayload {
            return WebViewMessagePayload(
                message?.action,
                message?.sender,
                message?.receiver,
                message?.params,
                message?.messageId
            )
        }
    }
}
