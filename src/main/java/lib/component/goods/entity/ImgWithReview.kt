package lib.component.goods.entity

import lib.common.datasource.entity.news.Review

/** One review image, with its position among all review images and the review it belongs to. */
data class ImgWithReview(
    val index: Int,
    val imgUrl: String,
    val review: Review
)
