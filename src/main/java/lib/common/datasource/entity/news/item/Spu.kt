/*
 * Product record extending CMItem: mall, shop and brand ids, sku ids, information entries and a
 * reassignable detail page.
 */
package lib.common.datasource.entity.news.item

data class Spu(
    val mall_id : String? = null,
    val shop_id: String? = null, // 店铺Id
    val brand: String? = null,
    val sku_ids: MutableList<String>? = null,
    val information: MutableList<Information>? = null,
    var detail_page : String ?= null,
) : CMItem()
