/*
 * Holds one shopping-cart entry as a plain value object with prices, promotion fields, the item,
 * its spec, quantity, status and timestamps kept as unparsed strings.
 */
package lib.common.datasource.entity.old.shoppingcart

import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.OldPrice
import lib.common.datasource.entity.old.goods.Spec

/**
 * Every field is nullable with a null default, so any subset can be given by name, and the
 * generated equals, hashCode and copy use all sixteen properties.
 */
data class OrderEntry(
        val amount: OldPrice? = null,
        val price: OldPrice? = null,
        val originalPrice: OldPrice? = null,
        val promotionId: String? = null,
        val promotionType: String? = null,
        val promotionPrice: OldPrice? = null,
        val promotionQuantity: Int? = null,
        val createdAt: String? = null,
        val freeShipping: FreeShipping? = null,
        val item: CMItem? = null,
        val modifiedAt: String? = null,
        val priceDrop: OldPrice? = null,
        val quantity: Int? = null,
        val spec: Spec? = null,
        val id: String? = null,
        val status: String? = null
)
