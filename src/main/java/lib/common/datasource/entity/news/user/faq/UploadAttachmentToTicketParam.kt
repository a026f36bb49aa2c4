/*
 * One attachment to upload to a ticket, sent with its name and body.
 */
package lib.common.datasource.entity.news.user.faq

data class UploadAttachmentToTicketParam(
    val attachment: Attachment? = null
)
