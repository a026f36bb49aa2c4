package lib.common.datasource.entity.news.base

/**
 * A tracked event to send.
 */
data class SendEventRequest(
    val data: SWTrackEvent? = null
)
