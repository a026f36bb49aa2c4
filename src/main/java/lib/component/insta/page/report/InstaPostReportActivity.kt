/*
 * Lets the user report a post by choosing one of six reasons, with rows that act as a
 * single-choice group. lastChoiceIndex tracks the selected row and lastChoiceText holds its label,
 * which becomes the reason that is sent. initData closes the screen when there is no post id,
 * wires the rows and then selects the first row programmatically. reportPost sends postId and the
 * label through InstaApiService while a loading indicator is shown. On success it shows a toast
 * and closes; on failure it shows an error and stays open.
 */
package lib.component.insta.page.report

import android.content.res.ColorStateList
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.insta_activity_post_report.*

import lib.base.business.base.BusinessActivity
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.setSingleClickListener
import lib.component.insta.R
import lib.component.insta.api.InstaApiService
import lib.component.insta.entity.ReportPostParam

@Route(path = "/insta/post/report")
class InstaPostReportActivity : BusinessActivity() {
    override fun getLayoutId(): Int
        = R.layout.insta_activity_post_report

    private var postId = ""
    /**
     * -1 means no row is selected yet, and updateUnChoiceViews has no branch for it, so the first
     * selection restyles nothing.
     */
    private var lastChoiceIndex = -1
    /**
     * This text is exactly what reportPost submits, so the reason follows the row label as
     * displayed.
     */
    private var lastChoiceText = ""

    override fun initData() {
        mBarTitle?.text = getString(R.string.review_report)
        mBarTitle?.visibility = View.VISIBLE
        postId = intent.getStringExtra("insta_post_id") ?: ""
        // isBlank also rejects whitespace-only ids, and the return skips all view wiring.
        if (postId.isBlank()) {
            finish()
            return
        }
        ll1_post_report.setOnClickListener {
            // Tapping the row that is already selected does nothing, so a row can never be toggled
            // off.
            if (lastChoiceIndex == 0) return@setOnClickListener
            // The order matters: the old row is unstyled while lastChoiceIndex still points at it.
            // Assigning the index first would unstyle the newly chosen row instead.
            updateUnChoiceViews()
            lastChoiceIndex = 0
            updateChoiceView(it)
        }

        ll2_post_report.setOnClickListener {
            if (lastChoiceIndex == 1) return@setOnClickListener
            updateUnChoiceViews()
            lastChoiceIndex = 1
            updateChoiceView(it)
        }

        ll3_post_report.setOnClickListener {
            if (lastChoiceIndex == 2) return@setOnClickListener
            updateUnChoiceViews()
            lastChoiceIndex = 2
            updateChoiceView(it)
        }

        ll4_post_report.setOnClickListener {
            if (lastChoiceIndex == 3) return@setOnClickListener
            updateUnChoiceViews()
            lastChoiceIndex = 3
            updateChoiceView(it)
        }

        ll5_post_report.setOnClickListener {
            if (lastChoiceIndex == 4) return@setOnClickListener
            updateUnChoiceViews()
            lastChoiceIndex = 4
            updateChoiceView(it)
        }

        ll6_post_report.setOnClickListener {
            if (lastChoiceIndex == 5) return@setOnClickListener
            updateUnChoiceViews()
            lastChoiceIndex = 5
            updateChoiceView(it)
        }

        submit_post_report.setSingleClickListener {
            reportPost()
        }

        // This runs the row 0 handler: index goes from -1 to 0 and lastChoiceText gets the first
        // label. As a result, submit always has a reason.
        ll1_post_report.performClick()
    }

    /**
     * Each row must contain views with the ids rb_post_report and tv_post_report, because both
     * lookups are used without a null check.
     */
    private fun updateChoiceView(llView: View) {
        llView.setBackgroundResource(R.drawable.bg_theme_corner2)
        llView.findViewById<RadioButton>(R.id.rb_post_report).apply {
            isChecked = true
            buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(this@InstaPostReportActivity, R.color.cm_theme))
        }
        // apply returns the TextView itself, so the label is read from the same view that was just
        // recoloured.
        val text = llView.findViewById<TextView>(R.id.tv_post_report).apply {
            setTextColor(ContextCompat.getColor(this@InstaPostReportActivity, R.color.cm_theme))
        }.text.toString()
        lastChoiceText = text
    }

    private fun updateUnChoiceViews() {
        when (lastChoiceIndex) {
            0 -> updateUnChoiceView(ll1_post_report)
            1 -> updateUnChoiceView(ll2_post_report)
            2 -> updateUnChoiceView(ll3_post_report)
            3 -> updateUnChoiceView(ll4_post_report)
            4 -> updateUnChoiceView(ll5_post_report)
            5 -> updateUnChoiceView(ll6_post_report)
        }
    }

    /**
     * Reverses updateChoiceView's background, radio and text colours, but leaves lastChoiceText
     * untouched.
     */
    private fun updateUnChoiceView(llView: View) {
        llView.setBackgroundResource(R.drawable.shape_background_f7_corner8)
        llView.findViewById<RadioButton>(R.id.rb_post_report).apply {
            isChecked = false
            buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(this@InstaPostReportActivity, R.color.cm_s2_b2))
        }
        llView.findViewById<TextView>(R.id.tv_post_report).apply {
            setTextColor(ContextCompat.getColor(this@InstaPostReportActivity, R.color.cm_p2_1e))
        }
    }

    private fun reportPost() {
        // The loading indicator is hidden in both the success and error callbacks before the
        // screen closes or the error is shown.
        showLoading()
        mAppComponent.repositoryManager
            .getService(InstaApiService::class.java)
            ?.reportPost(ReportPostParam(postId, lastChoiceText))
            ?.compose(SchedulerUtils.applySchedulers<Any>())
            ?.subscribe({
                showMsg(R.string.insta_post_report_toast)
                hideLoading()
                finish()
            }) {
                it.printStackTrace()
                hideLoading()
                // The screen stays open with the current selection, so the user can submit again.
                showError(R.string.common_error_tips)
            }
            ?.addTo(mCompositeDisposable)
    }
}
