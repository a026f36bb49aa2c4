package lib.common.datasource.entity.news.user.faq

/**
 * The user's rating of how a ticket was handled.
 */
data class TicketEvaluation(
    val ticket_id: Long = 0,
    var rating: Int? = null,
    var tags: MutableList<String>? = null,
    var content: String? = null
)
