/*
 * The user's service tickets, each with its status and order.
 */
package lib.common.datasource.entity.news.user.faq

data class ListTicketsReply(
    val ticket: List<TicketInfo>? = null
)
