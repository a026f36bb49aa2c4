/*
 * Wraps an optional render result into a one-entry "postPurchase" map for the response side of a
 * render.
 */
package com.selviren.mobile.sdk.postpurchase.payload

import com.selviren.mobile.sdk.api.postpurchase.KlarnaPostPurchaseRenderResult
import com.selviren.mobile.sdk.payload.Payload

data class PostPurchaseRenderResponsePayload(
    val renderResult: KlarnaPostPurchaseRenderResult?
) : Payload {

    override val type: String = "postPurchase"

    override fun toMap(): Map<String, String?> {
        // The single key is always present, and its value is null when renderResult is null or its
        // value is null.
        return mutableMapOf(
            "renderOperationResult" to renderResult?.value
        )
    }

    companion object Factory {
        fun create(renderResult: KlarnaPostPurchaseRenderResult?): PostPurchaseRenderResponsePayload {
            return PostPurchaseRenderResponsePayload(renderResult)
        }
    }
}
