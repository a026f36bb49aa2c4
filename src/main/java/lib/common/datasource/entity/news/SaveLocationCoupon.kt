package lib.common.datasource.entity.news

/**
 * The coupon offered for saving an address, while active; tip is its text, code the coupon to claim.
 */
data class SaveLocationCoupon(
    val active: Boolean? = null,
    val tip: String? = null,
    val code: String? = null
)
