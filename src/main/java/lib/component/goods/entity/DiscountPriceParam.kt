/*
 * Original and current price of an item, the prices field of LockingDiscountParam.
 */
package lib.component.goods.entity

import lib.common.datasource.entity.news.item.Price

data class DiscountPriceParam(
    val original_price: Price?,
    val price: Price?
)
