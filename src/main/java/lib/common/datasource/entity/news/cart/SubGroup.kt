package lib.common.datasource.entity.news.cart

/**
 * A group of cart lines inside a CartGroup: a shop, a mall, a discount or the banned lines,
 * told apart by style_type.
 */
data class SubGroup(
    val style_type: String? = null,
    val title: String? = null,
    val tips: String? = null,
    val shop_id: String? = null,
    val mall_id: String? = null,
    val discount_id: String? = null,
    val goods_list: List<CartItem>? = null
)
