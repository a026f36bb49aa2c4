/*
 * Holds a subscription answer, which is null rather than false when no value is given.
 */
package lib.common.datasource.entity.news.promotion

data class GetSubscriptionReply(
    val subscribed: Boolean? = null,
)
