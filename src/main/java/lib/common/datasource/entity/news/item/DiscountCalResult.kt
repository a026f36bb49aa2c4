/*
 * Holds a mutable discount total beside discount info keyed by string, neither nullable.
 */
package lib.common.datasource.entity.news.item

data class DiscountCalResult(
    var totalDiscountNew: Double,
    val discountInfoMap: Map<String, DiscountInfo>
)
