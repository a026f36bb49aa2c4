/*
 * Models optional card details that Gson maps from JSON, with every field defaulting to null.
 */
package lib.common.datasource.entity.old.cart

import com.google.gson.annotations.SerializedName

/**
 * Expiry and holder fields accept snake_case or camelCase keys and serialize under the snake_case
 * name; only cvc can be reassigned.
 */
data class AdyenCardDetail (
    @SerializedName(value = "expiry_month", alternate = ["expiryMonth"]) val expiryMonth: String? = null,
    @SerializedName(value = "expiry_year", alternate = ["expiryYear"]) val expiryYear: String? = null,
    @SerializedName(value = "holder_name", alternate = ["holderName"]) val holderName: String? = null,
    val number: String? = null,
    var cvc: String? = null
)
