package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * Adyen's answer to a payment step; result_code "RedirectShopper" sends the shopper out of the
 * app.
 */
data class AdyenApplyOrPaymentReply(
    @SerializedName(value = "resultCode", alternate = ["result_code"])
    val result_code: String? = null
)
