/*
 * Holds one category entry with a level and parent_id; every field is nullable and defaults to
 * null.
 */
package lib.common.datasource.entity.news.item

data class CategoryPath(
    val id: String? = null,
    val language: String? = null,
    val level: Int? = null,
    val logo: String? = null,
    val name: String? = null,
    val parent_id: String? = null
)
