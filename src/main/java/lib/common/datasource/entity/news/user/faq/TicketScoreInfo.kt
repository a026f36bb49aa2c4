package lib.common.datasource.entity.news.user.faq

/**
 * One score choice: its picture and the link it opens.
 */
data class TicketScoreInfo(
    val imgUrl: String? = null,
    val jumpUrl: String? = null
)
