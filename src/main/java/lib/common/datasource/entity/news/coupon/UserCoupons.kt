package lib.common.datasource.entity.news.coupon

/**
 * The user's coupons, split by whether they can be used now.
 */
data class UserCoupons(
    val available_coupons: List<Coupon>? = null,
    val unavailable_coupons: List<Coupon>? = null
)
