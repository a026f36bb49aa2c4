package lib.common.datasource.entity.news.user.faq

/**
 * Marks a ticket as read.
 */
data class UpdateTicketParam(
    val ticket_id: Long = 0
)
