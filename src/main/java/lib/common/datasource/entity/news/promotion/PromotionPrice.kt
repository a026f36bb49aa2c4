package lib.common.datasource.entity.news.promotion

import lib.common.datasource.entity.news.item.Price

/**
 * A SKU and quantity whose promotion price is asked for, and the answer: how many get it.
 */
data class PromotionPrice(
    val spu_id: String? = null,
    val sku_id: String? = null,
    val quantity: Int? = null,
    val price: Price? = null,
    val promotion_quantity: Int? = null
)
