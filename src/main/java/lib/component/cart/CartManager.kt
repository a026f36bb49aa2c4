package lib.component.cart

import java.util.concurrent.ConcurrentHashMap
import lib.common.datasource.entity.news.cart.CartItem

/**
 * The cart as last read from the server, by sku id: every line, the selected lines, and the ids
 * selected locally (sent with the next cart update). Filled by CartInfoServiceImpl.getCartDetail.
 */
class CartManager private constructor() {
    val skuInCart = ConcurrentHashMap<String, CartItem>()
    val selectedSkuInCart = ConcurrentHashMap<String, CartItem>()
    val selectedSkuIds = ConcurrentHashMap<String, Boolean>()

    /** True until a cart load returns lines. */
    @Volatile
    var isFirstLoadCart = true

    companion object {
        @JvmStatic
        val instance: CartManager by lazy { CartManager() }
    }
}
