/*
 * Holds an optional Quota for a promotion looked up by activity.
 */
package lib.common.datasource.entity.news.promotion

data class GetPromotionByActivity(
    val quota: Quota? = null,
)
