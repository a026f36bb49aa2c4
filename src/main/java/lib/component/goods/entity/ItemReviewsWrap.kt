package lib.component.goods.entity

import lib.common.datasource.entity.news.Review

/**
 * The reviews of an item, newest first, grouped: all, those with images (and each image), and by
 * score from 1 to 5.
 */
data class ItemReviewsWrap(
    val itemId: String,
    val hasNext: Int? = null,
    val score: Float? = null
) {
    val all: MutableList<Review> = mutableListOf()
    val hasImg: MutableList<Review> = mutableListOf()
    val imgWithReview: MutableList<ImgWithReview> = mutableListOf()
    val scrore1: MutableList<Review> = mutableListOf()
    val scrore2: MutableList<Review> = mutableListOf()
    val scrore3: MutableList<Review> = mutableListOf()
    val scrore4: MutableList<Review> = mutableListOf()
    val scrore5: MutableList<Review> = mutableListOf()

    /** The review count, which the model hands in as hasNext. */
    val numReviews: Int? get() = hasNext
}
