/*
 * Banner settings: ratio defaults to 1.89; entries stay null when absent.
 */
package lib.common.datasource.entity.news.home

data class PgBanner(
    val ratio: Double =1.89,
    val banner_entries: List<BannerEntry>? = null
)
