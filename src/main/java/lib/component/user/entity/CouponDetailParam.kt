/*
 * Holds a read-only list of coupon code strings as a single value.
 */
package lib.component.user.entity

data class CouponDetailParam(val coupon_codes: List<String>)
