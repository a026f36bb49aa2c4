/*
 * The fields sent to open a service ticket: the submitter, the order, the subject and text, two
 * tags and any attachments.
 */
package lib.common.datasource.entity.news.user.faq

data class CreateTicketParam(
    val user_name: String? = null,
    val user_email: String? = null,
    val order_id: String? = null,
    val subject: String? = null,
    val content: String? = null,
    val first_tag: String? = null,
    val second_tag: String? = null,
    val attachment: List<Attachment>? = null
)
