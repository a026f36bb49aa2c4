package lib.common.datasource.entity.news

/**
 * 活动详情
 */
data class ActivityInfo(
    val activity_detail: ActivityDetail? = null,
    val activity_id: String,
    val begin_nanos: String?  = null,
    val end_nanos: String? = null,
)
