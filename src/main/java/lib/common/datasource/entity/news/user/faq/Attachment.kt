package lib.common.datasource.entity.news.user.faq

/**
 * A ticket attachment: uploaded as name and base64 body, and read back by its url.
 */
data class Attachment(
    val id: Long? = null,
    val url: String? = null,
    val name: String? = null,
    val content_type: String? = null,
    val body: String? = null
)
