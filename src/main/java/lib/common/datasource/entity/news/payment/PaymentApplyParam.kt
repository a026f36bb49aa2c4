/*
 * Bundles an order's short id, channel, mode, payment method id and extension map with optional
 * PayPal or Adyen sub-requests; unannotated fields keep their snake_case names as JSON keys.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

data class PaymentApplyParam(
    val order_short_id: String,
    val transact_channel: String,
    val transact_mode: String,
    val payment_method_id: String,
    val extension: Map<String, String>?,
    @SerializedName(value = "paypalApplyReq", alternate = ["paypal_apply_req"])
    val paypal_apply_req: PaypalApplyParam? = null,
    @SerializedName(value = "adyenApplyReq", alternate = ["adyen_apply_req"])
    val adyen_apply_req: AdyenApplyParam? = null
)
