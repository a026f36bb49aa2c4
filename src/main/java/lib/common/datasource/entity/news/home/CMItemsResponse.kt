/*
 * Item list response where scores maps string keys to doubles, and only req_uuid is mutable.
 */
package lib.common.datasource.entity.news.home

import lib.common.datasource.entity.news.item.CMItem

data class CMItemsResponse(
    val items: List<CMItem>? = null,
    val scores: Map<String, Double>? = null,
    var req_uuid: String? = null,
    val scroll_id: String? = null,
)
