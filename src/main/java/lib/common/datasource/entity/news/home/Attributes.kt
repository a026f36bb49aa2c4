package lib.common.datasource.entity.news.home

/**
 * The attributes of a banner: the tab of a paging banner and the price comparison banner.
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
    val schema_url: String? = null
)
