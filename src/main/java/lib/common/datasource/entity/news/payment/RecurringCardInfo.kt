/*
 * Gson model of a saved card: its recurring reference, card type, number and a CVC.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * The reference accepts four key names but is written as recurring_reference; cvc alone is var, so
 * it can be set after parsing.
 */
data class RecurringCardInfo(

    @SerializedName(
        value = "recurring_reference",
        alternate = ["payment_method_id", "recurringReference", "paymentMethodId"]
    )
    val recurring_reference: String? = null,                     //唯一标识

    val variant: String? = null,                                 //卡类别

    @SerializedName(
        value = "cardNumber",
        alternate = ["card_number"]
    )
    val card_number: String? = null,                             //卡号

    var cvc: String? = null                                  //cvc
)
