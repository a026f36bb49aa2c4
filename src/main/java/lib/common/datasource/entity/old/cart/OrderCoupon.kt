package lib.common.datasource.entity.old.cart

import lib.common.datasource.entity.news.coupon.Coupon

/**
 * The user's coupons for an order; each says whether it is available.
 */
data class OrderCoupon(
    val coupons: List<Coupon>? = null
)
