/*
 * Groups one order package's entries, status history and both status forms.
 */
package lib.common.datasource.entity.old.user

import lib.common.datasource.entity.old.shoppingcart.OrderEntry

/**
 * Only id and status are required.
 */
data class OrderPackage(
    val entries: List<OrderEntry>? = null,
    val historyV2: List<HistoryV2>? = null,
    val id: String,
    val status: String,
    val statusV2: OrderItemStateV2? = null
)
