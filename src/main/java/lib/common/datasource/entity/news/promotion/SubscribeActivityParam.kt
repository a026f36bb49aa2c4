/*
 * The promotion activity, by its id, that is subscribed to.
 */
package lib.common.datasource.entity.news.promotion

data class SubscribeActivityParam(
    val activity_id: String? = null
)
