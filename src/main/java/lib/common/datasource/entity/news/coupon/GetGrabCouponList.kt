/*
 * Top and bottom image URLs plus the list of coupon sessions.
 */
package lib.common.datasource.entity.news.coupon

data class GetGrabCouponList(
        val top_image_url: String? = null,
        val bottom_image_url: String? = null,
    val sessions: List<FlashCouponSessionInfo>? = null
)
