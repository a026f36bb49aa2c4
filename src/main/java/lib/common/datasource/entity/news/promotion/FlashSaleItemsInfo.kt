/*
 * Groups a flash-sale activity with its items, paging ids and recommended items.
 */
package lib.common.datasource.entity.news.promotion

import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.RecommendItem

/**
 * items, is_refresh and is_load_more_end are var, so callers can change them after construction.
 */
data class FlashSaleItemsInfo(
    val activity: FlashSaleActivityInfo? = null,
    var items: List<CMItem>? = null,
    val req_uuid: String? = null,
    val scroll_id: String? = null,
    val recommend_items: MutableList<RecommendItem> = mutableListOf(),
    var is_refresh: Boolean = false,
    var is_load_more_end: Boolean = false,
)
