package lib.common.datasource.entity.news.base

/**
 * A tracked event: its name, its time in seconds and its data.
 */
data class SWTrackEvent(
    val event_name: String? = null,
    val event_time: Long? = null,
    val custom_data: CustomData? = null
)
