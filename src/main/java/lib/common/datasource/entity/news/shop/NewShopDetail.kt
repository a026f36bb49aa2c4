package lib.common.datasource.entity.news.shop

import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.RecommendItem

/**
 * A shop with some of its items; the app moves recommend_items into new_recommend_items.
 */
data class NewShopDetail(
    val shop: Shop? = null,
    var recommend_items: List<CMItem>? = null,
    val new_recommend_items: MutableList<RecommendItem> = mutableListOf(),
    val req_uuid: String? = null
)
