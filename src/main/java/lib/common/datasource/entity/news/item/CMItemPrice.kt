package lib.common.datasource.entity.news.item

/**
 * 商品价格信息
 */
data class CMItemPrice(
    val price: PriceWrap? = null,
    val display_info: CMItemDisplayInfo? = null,
    val sku_prices: Map<String, PriceWrap>? = null,
    val sku_display_info: Map<String, CMItemDisplayInfo>? = null,
    val is_promotional: Boolean = false,
    val promo_id: String? = null,
    val promo_type: String? = null,
    val promotion_price: Price? = null,
    val sku_promotion_prices: Map<String, Price>? = null
)
