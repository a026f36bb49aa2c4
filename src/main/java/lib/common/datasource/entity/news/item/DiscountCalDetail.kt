/*
 * Pairs a discount amount with its discount info, both nullable and defaulting to null.
 */
package lib.common.datasource.entity.news.item

data class DiscountCalDetail(
    val discount_amount: Price? = null,
    val discount_info: DiscountInfo? = null
)
