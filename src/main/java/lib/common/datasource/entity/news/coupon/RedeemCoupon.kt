package lib.common.datasource.entity.news.coupon

import android.content.Context

/**
 * The result of redeeming a coupon code: failure_reason is "FROK" on success.
 */
data class RedeemCoupon(
    val failure_reason: String? = null,
    val available_coupons: List<Coupon>? = null,
    val unavailable_coupons: List<Coupon>? = null
) {
    /**
     * The string redeem_coupon_<failure_reason>, or 0 when there is none (as for "FROK").
     */
    fun getRedeemToastResId(context: Context): Int =
        failure_reason?.takeIf { it.isNotBlank() }
            ?.let { context.resources.getIdentifier("redeem_coupon_$it", "string", context.packageName) } ?: 0
}
