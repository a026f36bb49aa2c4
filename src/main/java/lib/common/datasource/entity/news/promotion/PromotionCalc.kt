/*
 * Holds an optional list of PromotionPrice entries, null by default.
 */
package lib.common.datasource.entity.news.promotion

data class PromotionCalc(val items: List<PromotionPrice>? = null)
