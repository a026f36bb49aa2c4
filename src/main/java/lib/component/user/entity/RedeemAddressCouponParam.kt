/*
 * Holds a read-only list of code strings as a single value.
 */
package lib.component.user.entity

data class RedeemAddressCouponParam(val codes: List<String>)
