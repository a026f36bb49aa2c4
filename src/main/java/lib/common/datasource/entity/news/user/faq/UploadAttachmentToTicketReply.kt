/*
 * The uploaded attachment as stored, read back through its url.
 */
package lib.common.datasource.entity.news.user.faq

data class UploadAttachmentToTicketReply(
    val attachment: Attachment? = null
)
