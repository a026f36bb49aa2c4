/*
 * The shopper's browser details for 3DS in an Adyen card payment.
 */
package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * Gson writes renamed fields in camelCase and reads camelCase or snake_case; screen sizes default
 * to 0.
 */
data class AdyenBrowserInfo(
    @SerializedName(value = "userAgent", alternate = ["user_agent"])
    val user_agent: String? = null,
    @SerializedName(value = "acceptHeader", alternate = ["accept_header"])
    val accept_header: String? = null,
    val language: String? = null,
    @SerializedName(value = "screenWidth", alternate = ["screen_width"])
    val screen_width: Int = 0,
    @SerializedName(value = "screenHeight", alternate = ["screen_height"])
    val screen_height: Int = 0
)
