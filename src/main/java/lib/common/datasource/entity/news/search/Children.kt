package lib.common.datasource.entity.news.search

/**
 * A node of the category tree (level 1 to 3), also used for the choices of a search result.
 */
data class Children(
    val name: String? = null,
    val value: String? = null,
    val level: Int? = null,
    val logo: String? = null,
    val show_text: Boolean? = null,
    val children: List<Children>? = null
)
