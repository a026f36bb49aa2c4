package lib.common.datasource.entity.news.home

/**
 * 多图项
 */
data class MultiImagesEntry(
    val id: String? = null,
    val image_url: String? = null,
    val scheme: String? = null
)
