package lib.common.datasource.entity.news.search

import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.shop.Mall
import lib.common.datasource.entity.news.shop.Shop

/**
 * A page of search results: total_hits counts all pages; shop, mall or hashtag is set when the
 * search is for one of them.
 */
data class SearchQuery(
    val total_hits: String? = null,
    val recommend_items: MutableList<RecommendItem> = mutableListOf(),
    var items: MutableList<CMItem>? = null,
    val req_uuid: String? = null,
    val current_search: CurrentSearch? = null,
    val choices: SearchChoices<Children>? = null,
    val shop: Shop? = null,
    val mall: Mall? = null,
    val hashtag: Shop? = null
)
