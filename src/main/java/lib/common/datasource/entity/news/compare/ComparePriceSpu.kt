/*
 * Wraps an optional list of comparison entries, which is null when absent.
 */
package lib.common.datasource.entity.news.compare

data class ComparePriceSpu(
    val compare_entities: List<CMCompare>? = null
)
