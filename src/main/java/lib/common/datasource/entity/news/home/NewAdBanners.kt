/*
 * Holds a nullable list of ad banners, each with an image and scheme.
 */
package lib.common.datasource.entity.news.home

/**
 * A missing banners list stays null rather than empty.
 */
data class NewAdBanners(
    val banners: List<NewAdBanner>? = null
)
