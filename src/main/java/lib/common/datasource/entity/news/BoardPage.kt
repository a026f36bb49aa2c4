package lib.common.datasource.entity.news

/**
 * 赛事专栏
 */
class BoardPage(
    val active: Boolean? = null,
    val board_atmosphere: Boolean? = null,
    val board_backgroud_color: String? = null,
    val board_icon: String? = null
)
