package lib.common.datasource.entity.news.item

/**
 * 商品价格展示信息
 */
data class CMItemDisplayInfo(
    val display_discount_percent: Int? = null,
    val display_original_price: Price? = null,
    val display_price: Price? = null
)
