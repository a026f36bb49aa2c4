package lib.common.datasource.entity.news

/**
 * The coupon offered for saving an address, while active; tip is its text.
 */
data class SaveLocationCoupon(
    val active: Boolean? = null,
    val tip: String? = null
)
