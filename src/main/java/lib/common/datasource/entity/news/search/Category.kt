package lib.common.datasource.entity.news.search

/**
 * A category as a search filter or suggestion: its display name and its filter value.
 */
data class Category(
    val name: String? = null,
    val value: String? = null
)
