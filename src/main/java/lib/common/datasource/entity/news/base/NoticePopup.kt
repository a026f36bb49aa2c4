package lib.common.datasource.entity.news.base

/**
 * A notice with a title, the full content (HTML) and the short notice line.
 */
data class NoticePopup(
    val title: String? = null,
    val content: String? = null,
    val notice: String? = null
)
