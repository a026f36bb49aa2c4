/*
 * Lets a user pick one of five report reasons for a product review and submit it. The five rows
 * share one selection index. When a row is tapped, the previously selected row (found by
 * lastChoiceIndex) is restyled as unselected, then the tapped row is styled as selected and its
 * label is saved in lastChoiceText. The submit button sends the item id, the review sign and that
 * label, posts a ReportCommentEvent on success and closes the screen. initData must run first so
 * that both ids are read and the first row is preselected.
 */
package lib.component.goods.page.goodsdetail

import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route

import lib.base.business.base.BusinessActivity
import lib.base.business.base.widget.RoundTextView
import lib.base.business.bus.ReportCommentEvent
import lib.base.common.bus.RxBus
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.ReportCommentParam
import lib.component.goods.R
import lib.component.goods.api.GoodsService

@Route(path = "/goods/review/report")
class ReviewReportActivity : BusinessActivity() {

    /**
     * Index 0 to 4 of the selected row. -1 means none yet, so updateUnChoiceViews matches no
     * branch on the first selection.
     */
    private var lastChoiceIndex = -1
    /**
     * Label of the selected row, copied from its TextView. This text, not the index, is what gets
     * submitted.
     */
    private var lastChoiceText = ""
    private var spuId = ""
    private var reviewSign = ""

    override fun getLayoutId() = R.layout.goods_activity_review_report

    override fun initData() {
        mBarTitle?.text = getString(R.string.review_report)
        mBarTitle?.visibility = View.VISIBLE
        spuId = intent.getStringExtra("intent_goods_item_id") ?: ""
        reviewSign = intent.getStringExtra("intent_goods_review_sign") ?: ""
        // Both ids are required by the report request, so the screen closes at once if either is
        // missing or only whitespace.
        if (spuId.isBlank().or(reviewSign.isBlank())) {
            finish()
            return
        }

        findViewById<LinearLayout>(R.id.ll1_review_report).setOnClickListener {
            // Tapping the row that is already chosen is ignored, so its style is not reset and
            // reapplied.
            if (lastChoiceIndex == 0) return@setOnClickListener
            // Must run before lastChoiceIndex changes, because it finds the old row through the
            // current index.
            updateUnChoiceViews()
            lastChoiceIndex = 0
            updateChoiceView(it)
        }

        findViewById<LinearLayout>(R.id.ll2_review_report).setOnClickListener {
            if (lastChoiceIndex == 1) return@setOnClickListener
            updateUnChoiceViews()
            lastChoiceIndex = 1
            updateChoiceView(it)
        }

        findViewById<LinearLayout>(R.id.ll3_review_report).setOnClickListener {
            if (lastChoiceIndex == 2) return@setOnClickListener
            updateUnChoiceViews()
            lastChoiceIndex = 2
            updateChoiceView(it)
        }

        findViewById<LinearLayout>(R.id.ll4_review_report).setOnClickListener {
            if (lastChoiceIndex == 3) return@setOnClickListener
            updateUnChoiceViews()
            lastChoiceIndex = 3
            updateChoiceView(it)
        }

        findViewById<LinearLayout>(R.id.ll5_review_report).setOnClickListener {
            if (lastChoiceIndex == 4) return@setOnClickListener
            updateUnChoiceViews()
            lastChoiceIndex = 4
            updateChoiceView(it)
        }

        // setSingleClickListener guards the submit button against repeated taps.
        findViewById<RoundTextView>(R.id.submit_review_report).setSingleClickListener {
            reportComment()
        }
        // Preselects the first reason, so lastChoiceText already holds that row's label before
        // submit can be pressed.
        findViewById<LinearLayout>(R.id.ll1_review_report).performClick()
    }

    private fun reportComment() {
        showLoading()
        // The request carries the label text of whichever row is selected at the moment submit is
        // pressed. The subscription is added to mCompositeDisposable.
        mAppComponent.repositoryManager.getService(GoodsService::class.java)?.reportComment(ReportCommentParam(spuId, reviewSign, lastChoiceText))
            ?.compose(SchedulerUtils.applySchedulers<Any>())
            ?.subscribe({
                // Listeners on the bus learn which item and review were reported before this
                // screen finishes.
                RxBus.getDefault().post(ReportCommentEvent(spuId, reviewSign))
                hideLoading()
                finish()
            }, {
                // On failure the screen stays open with the current choice, so the user can submit
                // again.
                it.printStackTrace()
                hideLoading()
                showError(R.string.common_error_tips)
            })
            ?.addTo(mCompositeDisposable)
    }

    /**
     * Styles a row as selected with the themed background, a checked radio tinted in the theme
     * color and themed label text. It then records the label as the chosen reason.
     */
    private fun updateChoiceView(view: View) {
        view.setBackgroundResource(R.drawable.bg_theme_corner2)
        val radioButton = view.findViewById<RadioButton>(R.id.rb_review_report)
        radioButton.isChecked = true
        val themeColor = R.color.cm_theme
        radioButton.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(this, themeColor))
        val textView = view.findViewById<TextView>(R.id.tv_review_report)
        textView.setTextColor(ContextCompat.getColor(this, themeColor))
        lastChoiceText = textView.text.toString()
    }

    /**
     * Reverses updateChoiceView's styling for a row. It leaves lastChoiceText alone, since the
     * caller selects a new row right after.
     */
    private fun updateUnChoiceView(view: View) {
        view.setBackgroundResource(R.drawable.shape_background_f7_corner8)
        val radioButton = view.findViewById<RadioButton>(R.id.rb_review_report)
        radioButton.isChecked = false
        radioButton.buttonTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.cm_s2_b2))
        val textView = view.findViewById<TextView>(R.id.tv_review_report)
        textView.setTextColor(ContextCompat.getColor(this, R.color.cm_p2_1e))
    }

    private fun updateUnChoiceViews() {
        // Maps the stored index back to its row. An index of -1, or anything outside 0..4, changes
        // nothing.
        when (lastChoiceIndex) {
            0 -> {
                val view = findViewById<LinearLayout>(R.id.ll1_review_report)
                updateUnChoiceView(view)
            }
            1 -> {
                val view = findViewById<LinearLayout>(R.id.ll2_review_report)
                updateUnChoiceView(view)
            }
            2 -> {
                val view = findViewById<LinearLayout>(R.id.ll3_review_report)
                updateUnChoiceView(view)
            }
            3 -> {
                val view = findViewById<LinearLayout>(R.id.ll4_review_report)
                updateUnChoiceView(view)
            }
            4 -> {
                val view = findViewById<LinearLayout>(R.id.ll5_review_report)
                updateUnChoiceView(view)
            }
        }
    }
}
