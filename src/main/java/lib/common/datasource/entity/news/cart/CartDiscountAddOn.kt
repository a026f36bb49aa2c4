package lib.common.datasource.entity.news.cart

import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.news.item.RecommendItem

//加价购数据
data class CartDiscountAddOn(
    var items: List<out CMItem>? = null,
    val more: Boolean? = null,
    val req_uuid: String? = null,
    val scroll_id: String? = null,
    val discount_begin_nano: String? = null,
    val discount_end_nano: String? = null,
    val max_discount_percentage: Int? = null,
    val max_discount_price: Price? = null,
    val tip: String? = null,
    val recommend_items: MutableList<RecommendItem> = mutableListOf()
)
