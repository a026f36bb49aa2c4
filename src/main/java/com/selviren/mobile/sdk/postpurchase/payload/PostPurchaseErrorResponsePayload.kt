/*
 * Builds the string map sent for a post-purchase error, under type "postPurchase", either from
 * direct fields or from a KlarnaPostPurchaseError through create.
 */
package com.selviren.mobile.sdk.postpurchase.payload

import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseError
import com.selviren.mobile.sdk.payload.Payload

/**
 * Payload describing a post-purchase error. Only the non-null text fields are put into the map.
 */
data class PostPurchaseErrorResponsePayload(
    val action: String?,
    val errorMessage: String?,
    val errorStatus: String?,
    val isPublic: Boolean,
    val isFatal: Boolean,
) : Payload {

    override val type: String = "postPurchase"

    override fun toMap(): Map<String, String?> {
        // Insertion order stays action, errorMessage, errorStatus, isPublic, isFatal, and null
        // text fields are left out as keys rather than stored as null values.
        return LinkedHashMap<String, String>().apply {
            action?.let { put("action", it) }
            errorMessage?.let { put("errorMessage", it) }
            errorStatus?.let { put("errorStatus", it) }
            // Both flags are always present, as the text "true" or "false".
            put("isPublic", isPublic.toString())
            put("isFatal", isFatal.toString())
        }
    }

    companion object Factory {
        /**
         * The error's name becomes the action field, and isPublic is supplied by the caller.
         */
        fun create(error: KlarnaPostPurchaseError, isPublic: Boolean): PostPurchaseErrorResponsePayload {
            return PostPurchaseErrorResponsePayload(
                action = error.name,
                errorMessage = error.message,
                errorStatus = error.status,
                isPublic = isPublic,
                isFatal = error.isFatal
            )
        }
    }
}
