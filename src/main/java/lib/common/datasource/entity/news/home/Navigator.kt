package lib.common.datasource.entity.news.home

/**
 * 导航器
 */
data class Navigator(
    val title: String? = null,
    val tabs: List<NavigatorTab>? = null
)
