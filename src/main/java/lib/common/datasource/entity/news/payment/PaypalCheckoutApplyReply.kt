/*
 * Gson model of a PayPal checkout reply holding a status and the approval link.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * Writes camelCase keys and also reads snake_case ones; absent keys stay null.
 */
data class PaypalCheckoutApplyReply(

    @SerializedName(
        value = "paypalStatus",
        alternate = ["paypal_status"]
    )
    val paypal_status: String? = null,                            //状态

    @SerializedName(
        value = "approvedUrl",
        alternate = ["approved_url"]
    )
    val approved_url: String? = null,                             //跳转链接

)
