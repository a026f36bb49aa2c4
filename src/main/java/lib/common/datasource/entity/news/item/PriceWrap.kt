/*
 * Holds discount, status and two prices from JSON, with getters that convert price values whenever
 * status is null.
 */
package lib.common.datasource.entity.news.item

import com.google.gson.annotations.SerializedName
import lib.common.datasource.entity.DataTransUtils

data class PriceWrap(
    val discount: Int? = null,
    val _original_price: Price? = null,
    val _price: Price? = null,
    val status: String? = null
) {
    // Filled by deserialization, not part of the constructor
    @SerializedName(value = "original_price", alternate = ["originalPrice"])
    private var original_price: Price? = null
    /**
     * Has no SerializedName, so Gson maps it by the field name alone.
     */
    private var price: Price? = null

    /**
     * When status or the parsed price is null, builds a new Price with v passed through
     * toNewPriceValue, so a missing price still yields a Price object rather than null.
     */
    fun getOriginal_price() = if (status == null || original_price == null) Price(
        original_price?.c, DataTransUtils.toNewPriceValue(original_price?.v)
    ) else original_price
    fun getPrice() = if (status == null || price == null) Price(
        price?.c, DataTransUtils.toNewPriceValue(price?.v)
    ) else price
}
