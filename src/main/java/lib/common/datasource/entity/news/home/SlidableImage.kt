/*
 * Groups SlidableImageEntry items with layout numbers; ratio, visible_column, column and row have
 * defaults.
 */
package lib.common.datasource.entity.news.home

data class SlidableImage(
    val images: List<SlidableImageEntry>? = null,
    val ratio: Double = 1.89,
    val visible_column: Double = 1.0,
    val column: Int = 0,
    val row: Int = 0
)
