package lib.common.datasource.entity.news.item

/**
 * 商品信息
 */
data class Information(

        /**
         * 键
         */
        val key: String? = null,

        /**
         * 值
         */
        val value: String? = null
)
