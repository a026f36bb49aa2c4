/*
 * Holds one order's address, packages, prices and status as immutable values.
 */
package lib.common.datasource.entity.old.user

/**
 * Every field has a default, so the no-argument constructor works.
 */
data class Order(
    val address: OrderAddress? = null,
    val afterSalesPolicy: List<String>? = null,
    val compatOrderId: String = "",
    val createTime: String = "",
    val id: String = "",
    val packages: List<OrderPackage>? = null,
    val paymentMethod: String = "",
    val prices: Prices? = null,
    val status: String = "",
    val statusV2: OrderItemStateV2? = null
)
