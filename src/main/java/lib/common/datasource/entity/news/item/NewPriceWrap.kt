package lib.common.datasource.entity.news.item

/**
 * 价格信息
 */
data class NewPriceWrap(
        /**
         * 商品折扣
         */
        val discount: Int? = null,

        /**
         * 原价
         */
        val original_price: Price? = null,

        /**
         * 当前价格
         */
        val price: Price? = null
)
