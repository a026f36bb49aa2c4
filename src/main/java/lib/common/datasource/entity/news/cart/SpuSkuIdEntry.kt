package lib.common.datasource.entity.news.cart

/**
 * A product and SKU pair, as sent to the QC result query.
 */
data class SpuSkuIdEntry(
    val spu_id: String? = null,
    val sku_id: String? = null
)
