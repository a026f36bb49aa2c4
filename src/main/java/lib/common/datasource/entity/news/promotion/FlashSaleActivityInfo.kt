/*
 * Describes a flash-sale activity; only activity_id is required, and times are strings.
 */
package lib.common.datasource.entity.news.promotion

data class FlashSaleActivityInfo(
    val activity_detail: FlashSaleActivityDetail? = null,
    val activity_id: String,
    val begin_nanos: String? = null,
    val end_nanos: String? = null
)
