/*
 * Flash-sale tab with an optional background colour and entry list, both default null.
 */
package lib.common.datasource.entity.news.home

data class PgFlashSaleTab(
    val bg_color: String? = null,
    val entries: List<PgFlashSaleTabEntry>? = null
)
