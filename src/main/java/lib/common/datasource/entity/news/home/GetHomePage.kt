/*
 * Wraps a nullable list of PgPage home pages, defaulting to null.
 */
package lib.common.datasource.entity.news.home

data class GetHomePage(
    val homepages: List<PgPage>? = null
)
