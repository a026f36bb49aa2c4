/*
 * Shows a read-only detail of a past order review. The evaluation arrives as JSON in an intent
 * extra and is parsed into OrderEvaluation. It is then rendered as a list whose header holds the
 * overall and logistics ratings, while the adapter renders the reviewed items. If the extra is
 * absent or parsing yields null, the screen closes at once.
 */
package lib.component.user.page.order.review

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.flexbox.FlexboxLayout
import java.text.SimpleDateFormat
import java.util.Locale
import lib.base.business.base.BusinessActivity
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.base.widget.RatingBar
import lib.base.common.utils.json2Obj
import lib.common.datasource.entity.news.order.OrderEvaluation
import lib.component.user.R
import lib.component.user.page.order.review.adapter.UserReviewDetailAdapter
import lib.component.user.utils.ReviewUtils
import lib.component.user.utils.setRatingDesc

@Route(path = "/user/order_review_detail")
class UserReviewDetailActivity : BusinessActivity() {

    override fun getLayoutId(): Int {
        return R.layout.user_activity_review_detail
    }

    override fun initData() {
        mBarTitle?.text = getString(R.string.review_detail)
        mBarTitle?.visibility = View.VISIBLE
        // finish runs only when the extra or the parsed object is null, because showReviewDetail
        // returns Unit and never triggers the elvis branch.
        intent.getStringExtra("intent_goods_review_detail_data_json")
            ?.json2Obj(OrderEvaluation::class.java)
            ?.let { showReviewDetail(it) }
            ?: finish()
    }

    private fun showReviewDetail(orderEvaluation: OrderEvaluation) {
        // create_time goes through nanoStrToMillis before being formatted as a year-month-day
        // string in the device locale. The adapter receives this single string for all items.
        val timeStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(orderEvaluation.create_time.nanoStrToMillis())
        val reviewDetailAdapter = UserReviewDetailAdapter(timeStr)
        // The header is inflated without a parent because it is handed to the adapter rather than
        // added to the layout directly.
        View.inflate(this, R.layout.user_view_order_review_detail_header, null).let { header ->
            header.findViewById<TextView>(R.id.rating_review_overall).let {
                header.findViewById<RatingBar>(R.id.rb_review_overall)
                    .setStar(orderEvaluation.overall_rating)
                it.setRatingDesc(orderEvaluation.overall_rating)
            }
            header.findViewById<TextView>(R.id.rating_review_logistics).let {
                header.findViewById<RatingBar>(R.id.rb_review_logistics)
                    .setStar(orderEvaluation.logistic_rating)
                it.setRatingDesc(orderEvaluation.logistic_rating)
            }
            val shortcutView = header.findViewById<FlexboxLayout>(R.id.shortcut_review_logistics)
            // ifEmpty turns an empty tag list into null, so both a missing logistic and an empty
            // tag list hide the flexbox.
            orderEvaluation.logistic?.tag?.ifEmpty { null }?.let { shortcuts ->
                ReviewUtils().createOnlyReadShortCutViews(shortcutView, shortcuts)
                shortcutView.visibility = View.VISIBLE
            } ?: let {
                shortcutView.visibility = View.GONE
            }
            // Only non-blank logistics text is set and made visible; otherwise the comment view
            // keeps the visibility its layout defines.
            orderEvaluation.logistic?.content?.ifBlank { null }?.let { comment ->
                header.findViewById<TextView>(R.id.comment_review_logistics).let {
                    it.text = comment
                    it.visibility = View.VISIBLE
                }
            }
            // The items and header are set before the adapter is attached to the RecyclerView on
            // the last line.
            reviewDetailAdapter.setList(orderEvaluation.items)
            reviewDetailAdapter.setHeaderView(header)
        }
        findViewById<RecyclerView>(R.id.rcv_review_detail).adapter = reviewDetailAdapter
    }

}
