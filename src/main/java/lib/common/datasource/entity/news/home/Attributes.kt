package lib.common.datasource.entity.news.home

/**
 * The attributes of a banner: the tab of a paging banner, the price comparison banner, and an
 * element's header, footer and grid size.
 */
data class Attributes(
    val paging_endless_set_id: String? = null,
    val title: String? = null,
    val paging_endless_title: String? = null,
    val paging_endless_title_img: String? = null,
    val paging_endless_title_img_selected: String? = null,
    val price_comparison_banner_id: String? = null,
    val price_comparison_banner_title: String? = null,
    val price_comparison_banner_sub_title: String? = null,
    val price_comparison_banner_image: String? = null,
    val price_comparison_banner_icon: Boolean? = null,
    val schema_url: String? = null,
    // an element of a banner page (HomeItemFragment): its header, footer and grid
    val sub_title: String? = null,
    val header_title: String? = null,
    val banner_header_more: String? = null,
    val banner_header_countdown: String? = null,
    val banner_header_countdown2: String? = null,
    val banner_footer_socialview: String? = null,
    val column: String = "1",
    val row: String = "1",
    val ratio: String = "1",
)
