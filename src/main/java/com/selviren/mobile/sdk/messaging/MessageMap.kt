package com.selviren.mobile.sdk.messaging

import com.selviren.mobile.sdk.logging.error
import com.selviren.mobile.sdk.internal.util.GsonHolder

/**
 * Extension method for [Map] object to parse the incoming map data
 * to fetch action.
 * @return the "action" value.
 */
internal fun Map<String, String?>.getAction() = get("action")

/**
 * Extension method for [Map] object to parse the incoming map data
 * to fetch approved status.
 * @return the "approved" value as a boolean.
 */
internal fun Map<String, String?>.getApproved() = get("approved")?.toBoolean()

/**
 * Extension method for [Map] object to parse the incoming map data
 * to fetch authorization token.
 * @return the "authorizationToken" value, or null if it is empty.
 */
internal fun Map<String, String?>.getAuthorizationToken(): String? {
    // An empty token is treated the same as a missing one, so callers only need a null check.
    return get("authorizationToken")?.takeIf { it.isNotEmpty() }
}

/**
 * Extension method for [Map] object to parse the incoming map data
 * to fetch error.
 * @return the "error" generic error.
 */
internal fun Map<String, String?>.getError() = get("error")

/**
 * Extension method for [Map] object to parse the incoming map data
 * to fetch error message.
 * @return the "message" value.
 */
internal fun Map<String, String?>.getMessage() = get("message")

/**
 * Extension method for [Map] object to parse the incoming map data
 * to fetch finalize required.
 * @return the "finalizeRequired" value as a boolean.
 */
internal fun Map<String, String?>.getFinalizeRequired() = get("finalizeRequired")?.toBoolean()

/**
 * Extension method for [Map] object to parse the incoming map data
 * to fetch invalidFields.
 * @return the "invalidFields" value as a list of strings.
 */
internal fun Map<String, String?>.getInvalidFields(): List<String>? {
    // A missing key gives null, not an empty list. For example, "[\"email\",\"phone\"]" gives
    // listOf("email", "phone").
    val invalidFields = get("invalidFields")
    var keys: List<String>? = null

    if (invalidFields != null) {
        // Any Throwable from parsing is caught, so bad JSON never escapes this call. It is logged,
        // and the result stays null.
        try {
            val array: Array<String> = GsonHolder.get().fromJson(invalidFields, Array<String>::class.java)
            keys = array.toList()
        } catch (t: Throwable) {
            // This logs through the Any.error extension with the map as receiver, so the log
            // prefix shows the map's class name.
            error("Failed to parse invalid field")
        }
    }
    // Null here means the key was missing or its value could not be parsed.
    return keys
}

/**
 * Extension method for [Map] object to parse the incoming map data
 * to fetch information whether an error is fatal or not.
 * @return the "isFatal" value as a boolean.
 */
internal fun Map<String, String?>.isFatal() = get("isFatal")?.toBoolean() ?: true

/**
 * Extension method for [Map] object to parse the incoming map data
 * to fetch information whether an error is public or not.
 * @return the "isPublic" value as a boolean.
 */
internal fun Map<String, String?>.isPublic() = get("isPublic")?.toBoolean() ?: false

/**
 * Extension method for [Map] object to parse the incoming map data
 * to check if the merchant form should be displayed.
 * @return the "showForm" value as a boolean.
 */
internal fun Map<String, String?>.getShowForm() = get("showForm")?.toBoolean()
