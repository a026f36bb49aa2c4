package lib.common.datasource.entity.news

/**
 * The image over a page banner, while active.
 */
data class PageBannerTopImage(
    val active: Boolean? = null,
    val image: String? = null
)
