/*
 * Groups carrier, order entries, history and status flow; carrier and lists are nullable, id and
 * status default empty.
 */
package lib.common.datasource.entity.old.user

import lib.common.datasource.entity.old.shoppingcart.OrderEntry

data class LogisticsDetail(
    val carrier: Carrier? = null,
    val entries: List<OrderEntry>? = null,
    val historyV2: List<HistoryV2>? = null,
    val id: String = "",
    val status: String = "",//状态
    val statusFlow: List<StatusFlow>? = null
)
