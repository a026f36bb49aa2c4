package lib.common.datasource.entity.news.user.faq

/**
 * Marks a ticket as solved (the person confirmed that the problem is solved).
 */
data class UpdateTicketParam(
    val ticket_id: Long = 0
)
