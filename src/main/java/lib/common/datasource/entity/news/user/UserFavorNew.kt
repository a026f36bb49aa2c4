/*
 * Groups items, a total and recommended items; only items can be reassigned, and every field has a
 * default.
 */
package lib.common.datasource.entity.news.user

import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.RecommendItem

data class UserFavorNew(
    var items: List<CMItem>? = null,
    val total: Int? = 0,
    val recommend_items: List<RecommendItem> = mutableListOf()
)
