package lib.common.datasource.entity.news.user.faq

/**
 * The rating request inside a "SCORE" comment.
 */
data class TicketScoreDetail(
    val headText: String? = null,
    val leftSubtitle: String? = null,
    val rightSubtitle: String? = null,
    val scores: List<TicketScoreInfo>? = null
)
