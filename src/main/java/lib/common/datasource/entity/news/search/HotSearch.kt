package lib.common.datasource.entity.news.search

import lib.common.datasource.entity.old.goods.SearchOpt

/**
 * The hot search terms.
 */
data class HotSearch(
    val entries: List<HotSearchEntry>? = null
)

/**
 * A hot search term: its text, whether it is emphasized, and the search it opens.
 */
data class HotSearchEntry(
    val search_text: String? = null,
    val emphasize: Boolean? = null,
    val search_opt: SearchOpt? = null
)
