/*
 * Wraps a nullable list of per-discount calculation details, defaulting to null.
 */
package lib.common.datasource.entity.news.item

data class DiscountCal(
    val results: List<DiscountCalDetail>? = null
)
