package lib.common.datasource.entity.news.item

/**
 * 物流信息
 */
data class ItemLogisticProvider (

        /**
         * 物流服务商
         */
        val name: String? = null,

        /**
         * 物流服务商logo
         */
        val logo: String? = null
)
