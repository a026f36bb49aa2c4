/*
 * Describes one SKU of its spu_id, with attributes, images, price, promotion and estimated time,
 * read only under its field names.
 */
package lib.common.datasource.entity.news.item

import com.google.gson.JsonObject

/**
 * Only the two ids are val; every other field is var and can be reassigned after parsing.
 */
data class Sku(
    var attribute_list: List<Attribute>? = null,
    var images: List<String>? = null,
    val sku_id: String? = null,
    val spu_id: String? = null,
    var attributes: JsonObject? = null,
    var sku_estimated_time: EstimatedTime? = null,
    var sku_price: PriceWrap? = null,
    var sku_display_info: CMItemDisplayInfo? = null,
    var sku_promo_id: String? = null,
    var sku_promo_type: String? = null,
    var sku_promotion_price: Price? = null
)
