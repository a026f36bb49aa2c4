/*
 * Holds one row of a multi-type cart list, where itemType picks the row's view type through
 * MultiItemEntity and data carries an untyped payload.
 */
package lib.component.cart.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import lib.common.datasource.entity.news.cart.CartItem

data class CartMultiEntity(
    override val itemType: Int,
    var data: Any?,
    val parentIndex: Int = -1,
    val children: List<CartItem>? = null,
    var isSelected: Boolean = false
) : MultiItemEntity {
    /**
     * Seven itemType codes, 0 to 6; because data is typed Any?, code reading it must cast it for
     * each type.
     */
    companion object {
        const val FREE_SHIPPING = 0
        const val DISCOUNT = 1
        const val NORMAL = 2
        const val ITEM = 3
        const val ITEM_BANNED = 4
        const val PROMOTION = 5
        const val INVALID_ITEM = 6
    }
}
