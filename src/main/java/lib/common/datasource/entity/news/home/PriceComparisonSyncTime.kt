/*
 * Carries a single nullable last_synced_at string, whose format is never checked here.
 */
package lib.common.datasource.entity.news.home

data class PriceComparisonSyncTime(
    val last_synced_at: String? = null
)
