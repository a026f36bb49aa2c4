package lib.common.datasource.entity.language

/**
 * A shipping region: its code, the title and flag shown for it, and its currency.
 */
data class RegionInfo(
    val region_code: String? = null,
    val display_title: String? = null,
    val display_icon_url: String? = null,
    val currency: String? = null
) {
    // Callers read the currency as getCurrency().
    @JvmName("currencyCode")
    fun getCurrency(): String? = currency

    /** The letter the region is listed under in the address region picker. */
    val first_letter: String
        get() = display_title?.take(1) ?: ""
}
