/*
 * Body of getPromotionCalc: the item prices that the promotions are computed over.
 */
package lib.common.datasource.entity.old.cart

import lib.common.datasource.entity.news.promotion.PromotionPrice

data class PromotionCalcParam(
    val items: List<PromotionPrice>? = null
)
