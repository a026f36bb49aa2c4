/*
 * Flash-sale data; every field defaults to null, so a null item_num differs from 0.
 */
package lib.common.datasource.entity.news.home

data class PgFlashSale(
    val activity_id: String? = null,
    val image_url: String? = null,
    val item_num: Int? = null
)
