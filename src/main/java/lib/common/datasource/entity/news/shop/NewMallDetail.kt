package lib.common.datasource.entity.news.shop

import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.RecommendItem

/**
 * A mall with its rating, item count, followers and some of its items; the app moves
 * recommend_items into new_recommend_items.
 */
data class NewMallDetail(
    val name: String? = null,
    val feedback: Double? = null,
    val item_number: String? = null,
    val followers: String? = null,
    var recommend_items: List<CMItem>? = null,
    val new_recommend_items: MutableList<RecommendItem> = mutableListOf(),
    val req_uuid: String? = null
)
