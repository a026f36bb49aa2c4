/*
 * Holds four order counts, one per status, all non-nullable with no defaults, so callers must
 * supply each.
 */
package lib.common.datasource.entity.old.user

data class UserOrderCount(
    val Unpaid: Int,
    val Pending: Int,
    val Shipping: Int,
    val Refunded: Int
)
