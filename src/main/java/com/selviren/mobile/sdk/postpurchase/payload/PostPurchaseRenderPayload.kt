/*
 * Builds the "postPurchase" map that requests rendering of an operation, identified by its token,
 * with optional locale and redirect URI.
 */
package com.selviren.mobile.sdk.postpurchase.payload

import com.selviren.mobile.sdk.payload.Payload
import com.selviren.mobile.sdk.core.operation.OperationType

/**
 * Payload that tells to render an operation with the provided arguments.
 */
data class PostPurchaseRenderPayload(
    val operationToken: String,
    val locale: String?,
    val redirectUri: String?,
) : Payload {

    override val type: String = "postPurchase"

    override fun toMap(): Map<String, String?> {
        // Action comes from the enum constant's name, and a null locale or redirectUri stays in
        // the map as a null value.
        return mutableMapOf(
            "action" to OperationType.PostPurchaseRenderOperation.name,
            "operationToken" to operationToken,
            "locale" to locale,
            "redirectUri" to redirectUri
        )
    }

    companion object Factory {
        fun create(operationToken: String, locale: String?, redirectUri: String?): PostPurchaseRenderPayload {
            return PostPurchaseRenderPayload(
                operationToken = operationToken,
                locale = locale,
                redirectUri = redirectUri
            )
        }
    }
}
