/*
 * Wraps an optional FlashSale; a default instance carries no sale.
 */
package lib.common.datasource.entity.news.promotion

data class FlashSaleActivityDetail (
    val flash_sale: FlashSale? = null,
)
