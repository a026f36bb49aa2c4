package lib.common.datasource.entity.news.home

/**
 * 导航Tab项
 */
data class NavigatorTab(
    val id: String? = null,
    val name: String? = null,
    val activity_id: String? = null
)
