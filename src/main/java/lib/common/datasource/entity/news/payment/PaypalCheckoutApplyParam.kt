/*
 * A PayPal checkout payment: its return and cancel links and a description; the links read
 * camelCase or snake_case.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

data class PaypalCheckoutApplyParam(
    @SerializedName(value = "returnUrl", alternate = ["return_url"])
    val return_url: String? = null,
    @SerializedName(value = "cancelUrl", alternate = ["cancel_url"])
    val cancel_url: String? = null,
    val description: String? = null
)
