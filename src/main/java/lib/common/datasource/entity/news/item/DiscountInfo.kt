/*
 * Identifies one discount by id, with an optional linked banner id and tip text.
 */
package lib.common.datasource.entity.news.item

data class DiscountInfo(
    val discount_id: String? = null,
    val linked_banner_id: String? = null,
    val tip: String? = null
)
