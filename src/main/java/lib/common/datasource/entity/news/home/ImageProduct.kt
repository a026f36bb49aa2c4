package lib.common.datasource.entity.news.home

/**
 * 产品图片项
 */
data class ImageProduct(
    val title: String? = null,
    val scheme: String? = null,
    val banner_id: String? = null,
    val image_url: String? = null,
    val image_scheme: String? = null,
    val item_num: Int? = null
)
