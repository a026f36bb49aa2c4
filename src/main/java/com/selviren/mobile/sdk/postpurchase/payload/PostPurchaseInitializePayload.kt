/*
 * Builds the "postPurchase" map that asks the post-purchase module to initialize with a locale,
 * purchase country and optional design, with the action fixed to the initialize operation.
 */
package com.selviren.mobile.sdk.postpurchase.payload

import com.selviren.mobile.sdk.payload.Payload
import com.selviren.mobile.sdk.core.operation.OperationType

/**
 * Payload with the data needed to initialize the post-purchase module.
 * Format :
 * ```
 * {
 *     action: "PostPurchaseInitialize",
 *     locale: "sv-SE",
 *     purchaseCountry: "SE",
 *     design: null
 * }
 * ```
 */
data class PostPurchaseInitializePayload(
    val locale: String,
    val purchaseCountry: String,
    val design: String?,
) : Payload {

    override val type: String = "postPurchase"

    override fun toMap(): Map<String, String?> {
        // Unlike the error payload, a null design keeps its key with a null value, so the map
        // always holds four entries.
        return mutableMapOf(
            "action" to OperationType.PostPurchaseInitialize.name,
            "locale" to locale,
            "purchaseCountry" to purchaseCountry,
            "design" to design,
        )
    }

    companion object Factory {
        /**
         * Copies the three arguments unchanged, so it behaves the same as calling the constructor.
         */
        fun create(locale: String, purchaseCountry: String, design: String?): PostPurchaseInitializePayload {
            return PostPurchaseInitializePayload(
                locale = locale,
                purchaseCountry = purchaseCountry,
                design = design,
            )
        }
    }
}
