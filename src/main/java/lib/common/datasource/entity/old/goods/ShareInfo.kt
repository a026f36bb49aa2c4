package lib.common.datasource.entity.old.goods

/**
 * What to share: title and link, and for an item its id and preview image.
 */
data class ShareInfo(
    val title: String? = null,
    val display_link: String? = null,
    val itemId: String? = null,
    val previewImgUrl: String? = null
)
