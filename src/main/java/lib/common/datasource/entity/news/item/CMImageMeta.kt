package lib.common.datasource.entity.news.item

/**
 * The size of an item image in pixels.
 */
data class CMImageMeta(
    val width: Int = 0,
    val height: Int = 0
)
