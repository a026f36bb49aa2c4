/*
 * One history entry; only text and time are required, the rest default.
 */
package lib.common.datasource.entity.old.user

data class HistoryV2(
    val text: String,
    val time: String,
    val translatedText: String = "",
    val orderItemStatusV2: OrderItemStateV2? = null,
)
