/*
 * Pairs a coupon with its expiry days, scope and tag, each optional.
 */
package lib.common.datasource.entity.news.coupon

data class CouponDetail(
        val coupon_info: Coupon? = null,
        val expire_days: Int? = null,
        val scope: String? = null,
        val tag: String? = null
)
