package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * The reply to a payment step: state 50 or more is paid.
 */
data class PaymentReply(
    val reference: String? = null,
    val state: Int = 0,
    @SerializedName(value = "stateDesc", alternate = ["state_desc"])
    val state_desc: String? = null,
    @SerializedName(value = "adyenPaymentReply", alternate = ["adyen_payment_reply"])
    val adyen_payment_reply: AdyenApplyOrPaymentReply? = null,
    @SerializedName(value = "acceptDesc", alternate = ["accept_desc"])
    val accept_desc: String? = null
)
