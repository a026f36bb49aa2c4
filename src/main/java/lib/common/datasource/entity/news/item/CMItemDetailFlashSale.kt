/*
 * Holds flash-sale promotion data for an item detail; every field defaults to null, and
 * begin_nanos and end_nanos are kept as strings.
 */
package lib.common.datasource.entity.news.item

data class CMItemDetailFlashSale(
    val activity_id: String? = null,
    val begin_nanos: String? = null,
    val end_nanos: String? = null,
    val promotion_price: Price? = null,
    val promotion_title: String? = null,
    val promotion_description: String? = null
)
