/*
 * Opens the detail page for a cart item that has a non-blank spu_id, passing its title and image.
 * The list position and page source are added when they are valid; otherwise the click is only
 * logged.
 */
package lib.component.cart.utils

import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.common.datasource.entity.news.cart.CartItem

/**
 * spu_id不为空，则跳转对应的Detail页面
 **/
class CartUtils {
    fun onAdapterItemClick(data: CartItem, pageSource: String? = null, itemPosition: Int? = null) {
        data.spu_id?.takeIf { it.isNotBlank() }?.let {
            IntentUtils.onItemWithPre(it, data.title, data.primary_image).apply {
                // A null or negative position is left out, while 0 is passed.
                itemPosition?.takeIf { it >= 0 }?.let {
                    withInt("item_position", it)
                }
                pageSource?.takeIf { it.isNotBlank() }?.let {
                    withString("page_source", it)
                }
            }.navigation()
        } ?: run {
            // A blank spu_id is logged here too, although the message says null.
            LogEventUtils.network("CartUtils onAdapterItemClick spu id is null")
        }
    }
}
