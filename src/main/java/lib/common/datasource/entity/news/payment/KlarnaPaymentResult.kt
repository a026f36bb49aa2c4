/*
 * Gson writes the Klarna return URL as returnUrl and reads either returnUrl or return_url.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

data class KlarnaPaymentResult(
    @SerializedName(value = "returnUrl", alternate = ["return_url"])
    val return_url: String? = null
)
