/*
 * Wraps a nullable list of CouponDetail entries.
 */
package lib.common.datasource.entity.news.coupon

data class GetCouponDetails(
        val coupon_details: List<CouponDetail>? = null
)
