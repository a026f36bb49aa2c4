package lib.common.datasource.entity.news.item

/**
 * 商品相似数据实体
 */
data class FindSimilarSpuData(
        /**
         * spu ID
         */
        val spu_id: String? = null,

        /**
         * 图片URL
         */
        val primary_image: String? = null,

        /**
         * 标题
         */
        val title: String? = null,

        /**
         * 当前价格
         */
        val price: Price? = null,

        /**
         * 原价
         */
        val original_price: Price? = null
)
