/*
 * A ticket's detail: the ticket, its messages, the user's rating, and whether delivery feedback
 * exists.
 */
package lib.common.datasource.entity.news.user.faq

data class GetTicketDetailReply(
    val ticket_detail: TicketInfo? = null,
    val comment: MutableList<TicketComment>? = null,
    val ticket_evaluation: TicketEvaluation? = null,
    val logistic_feedback_exist: Boolean? = null
)
