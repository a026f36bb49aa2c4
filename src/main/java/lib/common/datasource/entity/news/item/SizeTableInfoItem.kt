/*
 * Holds one size-table row as a nullable title and value pair.
 */
package lib.common.datasource.entity.news.item

data class SizeTableInfoItem(
    val title: String? = null,
    val value: String? = null
)
