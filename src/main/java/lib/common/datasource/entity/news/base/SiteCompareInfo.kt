package lib.common.datasource.entity.news.base

/**
 * The pictures of the price comparison on item pages.
 */
data class SiteCompareInfo(
    val dp_image_header: String? = null,
    val dp_image_content: String? = null
)
