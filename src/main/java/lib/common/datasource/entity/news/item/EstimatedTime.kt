/*
 * Holds an estimated span as nullable minimum and maximum day counts.
 */
package lib.common.datasource.entity.news.item

data class EstimatedTime(
    val min_day: Int? = null,
    val max_day: Int? = null
)
