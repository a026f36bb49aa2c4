/*
 * Pairs an optional CouponOld with availability and usage flags, both false by default.
 */
package lib.common.datasource.entity.old.cart

data class CouponDesc(
    val coupon: CouponOld? = null,
    val is_coupon_available: Boolean = false,
    val using_coupon: Boolean = false
)
