/*
 * Wraps one required, non-null redeem code string as a single value.
 */
package lib.component.user.entity

data class GuestRedeemCouponParam(val redeem_code: String)
