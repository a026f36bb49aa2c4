package lib.common.datasource.entity.news.item

/**
 * 商品ID响应体
 */
data class GetProductIdBySpuId(
        /**
         * 商品ID
         */
        val product_id: String? = null
)
