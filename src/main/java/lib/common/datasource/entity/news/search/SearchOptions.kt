package lib.common.datasource.entity.news.search

/**
 * Search options of one kind (the category tree, or suggestions for a key).
 */
data class SearchOptions<T>(
    val search_options: SearchChoices<T>? = null
)

/**
 * The category entries of search options or of a search result's choices.
 */
data class SearchChoices<T>(
    val categories: List<T>? = null
)
