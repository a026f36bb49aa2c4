package lib.common.datasource.entity.news.base

/**
 * Where an uploaded image is served.
 */
data class UploadImageReply(
    val url: String? = null
)
