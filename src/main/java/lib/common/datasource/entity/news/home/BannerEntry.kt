package lib.common.datasource.entity.news.home

/**
 * An image of a banner and the link it opens.
 */
data class BannerEntry(
    val id: String? = null,
    val image_url: String? = null,
    val scheme: String? = null
)
