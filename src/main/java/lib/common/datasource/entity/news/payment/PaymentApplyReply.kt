/*
 * Pairs a reference and a numeric state with its description, plus optional Klarna, PayPal, Adyen
 * and Stripe replies; Gson leaves a reply null when its key is missing from the JSON.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

data class PaymentApplyReply(
    val reference: String,
    val state: Int,
    @SerializedName(value = "stateDesc", alternate = ["state_desc"])
    val state_desc: String,
    @SerializedName(value = "klarnaApplyReply", alternate = ["klarna_apply_reply"])
    val klarna_apply_reply: KlarnaPaymentApplyReply? = null,
    @SerializedName(value = "paypalApplyReply", alternate = ["paypal_apply_reply"])
    val paypal_apply_reply: PaypalApplyReply? = null,
    @SerializedName(value = "adyenApplyReply", alternate = ["adyen_apply_reply"])
    val adyen_apply_reply: AdyenApplyOrPaymentReply? = null,
    @SerializedName(value = "stripeApplyReply", alternate = ["stripe_apply_reply"])
    val stripe_apply_reply: StripeApplyReply? = null
)
