/*
 * Carries a coupon code string, empty when none is passed.
 */
package lib.base.business.bus

class RedeemCouponEvent(
        val code:String = ""
) {
}
