package lib.common.datasource.entity.news.coupon

/**
 * Whether the user already holds the coupon of a code.
 */
data class UseCouponRedeemedStatus(
    val exist: Boolean? = null
)
