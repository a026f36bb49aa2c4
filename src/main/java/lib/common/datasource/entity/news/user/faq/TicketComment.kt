package lib.common.datasource.entity.news.user.faq

/**
 * A message of a ticket; comment_type "SCORE" carries a TicketScoreDetail as JSON in content.
 * create_time is in seconds.
 */
data class TicketComment(
    val id: Long? = null,
    val author_type: String? = null,
    val author_name: String? = null,
    val create_time: Long? = null,
    val content: String? = null,
    val comment_type: String? = null,
    val attachment: List<Attachment>? = null
)
