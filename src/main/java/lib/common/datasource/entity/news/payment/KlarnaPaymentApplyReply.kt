/*
 * Holds one optional token; Gson writes clientToken and also reads client_token.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

data class KlarnaPaymentApplyReply(
    @SerializedName(value = "clientToken", alternate = ["client_token"])
    val client_token: String? = null
)
