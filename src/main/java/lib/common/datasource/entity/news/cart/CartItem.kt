package lib.common.datasource.entity.news.cart

import com.google.gson.JsonObject
import lib.common.datasource.entity.news.shop.Mall
import lib.common.datasource.entity.news.item.Price

/**
 * One cart line: a SKU with its quantity, selection, stock states and prices (in cents).
 * attributes maps each attribute name to its value; mall is the mall that sells it.
 */
data class CartItem(
    val spu_id: String? = null,
    val sku_id: String? = null,
    val title: String? = null,
    val sku_image: String? = null,
    val primary_image: String? = null,
    var quantity: Int? = null,
    var is_selected: Boolean? = null,
    val status: String? = null,
    val spu_status: String? = null,
    val attributes: JsonObject? = null,
    val sku_price: Price? = null,
    val sku_origin_price: Price? = null,
    val total_price: Price? = null,
    val price_drop: Price? = null,
    val promo_id: String? = null,
    val promo_type: String? = null,
    val promotion_price: Price? = null,
    val promotion_quantity: Int? = null,
    val promotion_end_nanos: String? = null,
    val tips: String? = null,
    val mall: Mall? = null
)
