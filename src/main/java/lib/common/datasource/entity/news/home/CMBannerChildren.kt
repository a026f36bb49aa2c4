/*
 * Wraps one optional CMBanner read from the JSON key banner.
 */
package lib.common.datasource.entity.news.home

data class CMBannerChildren(
    val banner: CMBanner? = null,

    )
