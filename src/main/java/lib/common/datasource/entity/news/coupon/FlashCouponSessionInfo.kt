/*
 * One coupon session with its start and end times, reminder flag, status and the coupons it
 * offers. Status holds one of the GCSS string constants below.
 */
package lib.common.datasource.entity.news.coupon

// 各场次的优惠券活动
data class FlashCouponSessionInfo(
    val id: String? = null,
    val start_time: String? = null,
    val end_time: String? = null,

    var status: String? = null, // 当前活动状态 GCSS_Coming GCSS_OnGoing GCSS_Expired
    var remind_me: Boolean? = null,
    val coupons: List<FlashCouponInfo>? = null
) {
    /**
     * Status is a plain string, and nothing in this class checks it against these values.
     */
    companion object {
        const val GCSS_Unknown = "GCSS_Unknown" // 未知状态
        const val GCSS_Coming = "GCSS_Coming" // 活动还没开始
        const val GCSS_OnGoing = "GCSS_OnGoing" // 活动进行中
        const val GCSS_Expired = "GCSS_Expired" // 活动已经过期
    }
}
