/*
 * Models one row of a multi-type list that is either a mall row or an item row, chosen by itemType
 * through MultiItemEntity.
 */
package lib.component.cart.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.news.item.Sku
import lib.common.datasource.entity.news.shop.Mall

data class OrderSummaryEntity(
    override val itemType: Int,
    val name: String? = null,
    var data: Sku? = null,
    var mall: Mall? = null,
    var total_price: Price? = null,
    var sortIndex: Int = -1,
    var quantity: Int = 1
): MultiItemEntity {
    /**
     * ITEM is 2 here but 3 in CartMultiEntity, so the two sets of codes are not interchangeable.
     */
    companion object {
        const val MALL = 1
        const val ITEM = 2
    }
}
