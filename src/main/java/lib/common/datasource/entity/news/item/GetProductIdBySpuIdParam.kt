package lib.common.datasource.entity.news.item

/**
 * 商品ID
 */
data class GetProductIdBySpuIdParam(
        /**
         * spu_id
         */
        val spu_id: String? = null
)
