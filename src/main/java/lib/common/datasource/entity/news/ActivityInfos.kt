package lib.common.datasource.entity.news

/**
 * 活动详情组
 */
data class ActivityInfos (
    val activity_infos: MutableList<ActivityInfo>? = null
)
