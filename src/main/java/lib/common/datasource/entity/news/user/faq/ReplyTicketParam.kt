/*
 * A reply added to ticket_id by author_id, with optional attachments.
 */
package lib.common.datasource.entity.news.user.faq

data class ReplyTicketParam(
    val ticket_id: Long = 0,
    val author_id: Long = 0,
    val content: String? = null,
    val attachment: List<Attachment>? = null
)
