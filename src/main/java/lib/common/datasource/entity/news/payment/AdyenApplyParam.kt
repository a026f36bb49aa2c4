package lib.common.datasource.entity.news.payment

import com.google.gson.annotations.SerializedName

/**
 * An Adyen card payment: the (encrypted) card, the browser for 3DS and the return link, or the
 * card encrypted as one JSON.
 */
data class AdyenApplyParam(
    @SerializedName(value = "paymentMethod", alternate = ["payment_method"])
    val payment_method: AdyenPaymentMethod? = null,
    @SerializedName(value = "browserInfo", alternate = ["browser_info"])
    val browser_info: AdyenBrowserInfo? = null,
    @SerializedName(value = "returnUrl", alternate = ["return_url"])
    val return_url: String? = null,
    @SerializedName(value = "encryptedCard", alternate = ["encrypted_card"])
    val encrypted_card: String? = null
)
