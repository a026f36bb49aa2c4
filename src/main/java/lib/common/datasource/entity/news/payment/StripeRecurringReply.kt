/*
 * Gson model listing saved cards as RecurringCardInfo, with a payment method id and a string map.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * extension lacks a default, so Kotlin callers must always pass it.
 */
data class StripeRecurringReply(

    @SerializedName(
        value = "stripeRecurringCards",
        alternate = ["stripe_recurring_cards"]
    )
    val stripe_recurring_cards: List<RecurringCardInfo>? = null,      //卡信息组

    @SerializedName(
        value = "payment_method_id",
        alternate = ["paymentMethodId"]
    )
    val payment_method_id: String? = null,                            //支付方式id

    val extension: Map<String, String>?
)
