package lib.component.goods.entity

import lib.common.datasource.entity.old.goods.Filters

/**
 * Body of search/query. search_result is "SEARCH_OPTIONS" or "ITEMS"; sort_ascending counts only
 * with a sort field.
 */
data class SearchParam(
    val query: String?,
    val filters: Filters?,
    val page: Int,
    val search_result: String,
    val sort_ascending: Boolean,
    val sort_field: String
)
