/*
 * Gson model of a Stripe payment reply: the payment intent id and its client secret.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * Writes camelCase keys and also accepts snake_case ones; missing keys stay null.
 */
data class StripeApplyReply(

    @SerializedName(
        value = "paymentIntentId",
        alternate = ["payment_intent_id"]
    )
    val payment_intent_id: String? = null,                     //支付意图id

    @SerializedName(
        value = "clientSecret",
        alternate = ["client_secret"]
    )
    val client_secret: String? = null,                         //客户端密钥
)
