package lib.common.datasource.entity.news.home

/**
 * 多图数据
 */
data class MultiImages(
    val images: List<MultiImagesEntry>? = null,
    val ratio: Double = 1.89,
    val column: Int = 0,
    val row: Int = 0
)
