/*
 * The product and SKU pairs whose quality check result is asked for.
 */
package lib.common.datasource.entity.news.order

import lib.common.datasource.entity.news.cart.SpuSkuIdEntry

data class QCResultParam(
    val entries: List<SpuSkuIdEntry>? = null
)
