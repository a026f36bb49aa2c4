/*
 * Holds one page as plain data: its containers, an optional navigator container, start and end
 * times as strings, and title and background styling; containers and navigator stay mutable.
 */
package lib.common.datasource.entity.news.home

data class PgPage(
    var containers: List<PgContainer>? = null,
    val start_time_nano: String? = null,
    val end_time_nano: String? = null,
    val id: String? = null,
    val title: String? = "",
    val title_color: String? = null,
    val title_bg_color: String? = null,
    val bg_color: String? = null,
    val bg_image: String? = null,
    val bg_image_ratio: Double? = null,
    val bg_title_color: String? = null,
    var navigator: PgContainer? = null,
    val type: String? = null,
) {
    companion object {
        /**
         * Page id value reserved for the flash-sale page.
         */
        const val PAGE_ID_FLASH_SALE = "FLASH_SALE" // 秒杀
    }
}
