/*
 * Fills a product review summary view from an ItemReviewsWrap, with a separate helper that rounds
 * scores down to half steps. showRateData finds each child by id under the given parent. It writes
 * the average score as text and on the rating bar, then the total count. For each star level from
 * 5 down to 1 it sets a progress bar and a count label. rateScoreFormat is not called by
 * showRateData.
 */
package lib.component.goods.utils

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import lib.base.common.utils.df
import lib.component.goods.R
import lib.component.goods.entity.ItemReviewsWrap
import per.wsj.library.AndRatingBar

class CustomerReviewsUtils {

    /**
     * Rounds down to the nearest half: 3.7 gives 3.5 and 3.4 gives 3.0. A negative score has a
     * negative remainder, so -1.7 becomes -1.0.
     */
    fun rateScoreFormat(score: Float): Float = if (score % 1 >= 0.5f) {
        score.toInt() + 0.5f
    } else {
        score.toInt().toFloat()
    }



    fun showRateData(parent: View, itemReviewsWrap: ItemReviewsWrap) {
        // A missing score is shown as a full 5, both as text and on the rating bar.
        val score = itemReviewsWrap.score ?: 5f
        parent.findViewById<TextView>(R.id.tv_goods_reviews_score).text = score.df()
        parent.findViewById<AndRatingBar>(R.id.rb_goods_reviews_total).rating = score
        parent.findViewById<TextView>(R.id.tv_goods_reviews_nums).text = "${itemReviewsWrap.numReviews ?: 0} Ratings"

        // Each bar's max is the total review count and its progress is the size of that star
        // level's list, so 10 reviews with 4 five-star entries fill the top bar to 4 of 10. A null
        // count sets every max to 0.
        parent.findViewById<ProgressBar>(R.id.pb_goods_reviews_nums5).apply {
            max = itemReviewsWrap.numReviews ?: 0
            progress = itemReviewsWrap.scrore5.size
        }
        parent.findViewById<ProgressBar>(R.id.pb_goods_reviews_nums4).apply {
            max = itemReviewsWrap.numReviews ?: 0
            progress = itemReviewsWrap.scrore4.size
        }
        parent.findViewById<ProgressBar>(R.id.pb_goods_reviews_nums3).apply {
            max = itemReviewsWrap.numReviews ?: 0
            progress = itemReviewsWrap.scrore3.size
        }
        parent.findViewById<ProgressBar>(R.id.pb_goods_reviews_nums2).apply {
            max = itemReviewsWrap.numReviews ?: 0
            progress = itemReviewsWrap.scrore2.size
        }
        parent.findViewById<ProgressBar>(R.id.pb_goods_reviews_nums1).apply {
            max = itemReviewsWrap.numReviews ?: 0
            progress = itemReviewsWrap.scrore1.size
        }
        parent.findViewById<TextView>(R.id.tv_goods_reviews_nums5).text = itemReviewsWrap.scrore5.size.toString()
        parent.findViewById<TextView>(R.id.tv_goods_reviews_nums4).text = itemReviewsWrap.scrore4.size.toString()
        parent.findViewById<TextView>(R.id.tv_goods_reviews_nums3).text = itemReviewsWrap.scrore3.size.toString()
        parent.findViewById<TextView>(R.id.tv_goods_reviews_nums2).text = itemReviewsWrap.scrore2.size.toString()
        parent.findViewById<TextView>(R.id.tv_goods_reviews_nums1).text = itemReviewsWrap.scrore1.size.toString()

    }

}
