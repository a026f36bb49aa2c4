package lib.common.datasource.entity.old.goods

/**
 * A search to open: its query and filters.
 */
data class SearchOpt(
    val query: String? = null,
    val filters: Filters? = null
)
