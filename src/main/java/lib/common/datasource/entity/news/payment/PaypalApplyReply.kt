/*
 * The reply to a PayPal payment step through the checkout flow, read from camelCase or snake_case.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

data class PaypalApplyReply(
    @SerializedName(value = "paypalCheckoutApplyReply", alternate = ["paypal_checkout_apply_reply"])
    val paypal_checkout_apply_reply: PaypalCheckoutApplyReply? = null
)
