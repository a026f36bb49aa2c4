package lib.common.datasource.entity.news.user.faq

/**
 * Feedback on the delivery of a ticket's order.
 */
data class LogisticsFeedbackParam(
    val ticket_id: Long = 0,
    val author_id: Long = 0,
    val tags: MutableList<String> = mutableListOf(),
    var content: String? = null
)
