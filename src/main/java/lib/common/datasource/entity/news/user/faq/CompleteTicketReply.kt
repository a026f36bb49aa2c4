package lib.common.datasource.entity.news.user.faq

/**
 * The ticket a created ticket or a reply belongs to.
 */
data class CompleteTicketReply(
    val ticket_id: Long? = null
)
