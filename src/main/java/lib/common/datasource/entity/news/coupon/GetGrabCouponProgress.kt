/*
 * Carries a nullable list of FlashCouponInfo entries with their left and count values.
 */
package lib.common.datasource.entity.news.coupon

data class GetGrabCouponProgress(
        val progresses: List<FlashCouponInfo>? = null
)
