/*
 * Wraps a nullable list of Order, where the null default is distinct from an empty list.
 */
package lib.common.datasource.entity.old.user

data class UserOrderList(
    val orders: List<Order>? = null,
)
