/*
 * A bottom sheet collects a star rating, tag chips and a comment into the TicketEvaluation it is
 * given, then posts it through UserService.createTicketEvaluation. onCreate wires the views: a
 * rating change resets the tags and rebuilds the chips from customerRatingWords, selecting or
 * deselecting a chip adds or removes its tag, and each edit overwrites the comment. On submit, the
 * request runs on the io scheduler and its result is handled on the main thread. Success notifies
 * the listener and closes the sheet, while failure shows an error and leaves the sheet open.
 * Loading and error UI appear only when the host context is a SimpleActivity.
 */
package lib.component.user.page.faq.detail

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.lxj.xpopup.core.BottomPopupView

import lib.base.common.base.SimpleActivity
import lib.base.common.base.widget.RatingBar
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.user.faq.TicketEvaluation
import lib.component.user.R
import lib.component.user.api.UserService
import lib.component.user.utils.ReviewUtils
import lib.component.user.utils.setRatingDesc

class UserConsultReviewContent(private val mContext: Context, private val mTicketEvaluation: TicketEvaluation, private val listener: OnSubmitCustomerRatingListener) :
    BottomPopupView(mContext) {
  /**
   * Stays null for any other host, and then the loading, error and subscription calls are skipped.
   */
  private var mActivity: SimpleActivity? = null
  private val mReviewUtils = ReviewUtils()
  /**
   * Keys are whole star scores as Float. Score 3 offers no chips, and a score missing from the map
   * passes null to refreshShortCutView.
   */
  private val customerRatingWords = mapOf(
      1F to setOf("Bad attitude", "Unprofessional service", "Slow reply"),
      2F to setOf("Bad attitude", "Unprofessional service", "Slow reply"),
      3F to emptySet(),
      4F to setOf("Quick Answer", "Professional service", "Helpful", "Satisfied with the solution"),
      5F to setOf("Quick Answer", "Professional service", "Helpful", "Satisfied with the solution")
  )

  init {
    if (mContext is SimpleActivity) {
      mActivity = mContext as SimpleActivity
    }
  }

  private fun submitCustomerRating() {
    mActivity?.run { showLoading() }
    ImageLoaderManager.getAppComponent()
        .repositoryManager
        .getService(UserService::class.java)
        .createTicketEvaluation(mTicketEvaluation)
        .subscribeOn(SchedulerUtils.io())
        .observeOn(SchedulerUtils.mainThread())
        .subscribe({
              mActivity?.run { hideLoading() }
              // The listener is called before dismiss, so the caller reacts while the sheet is
              // still attached.
              listener.onSuccess()
              dismiss()
            },
            {
              it.printStackTrace()
              mActivity?.run { showError(R.string.common_error_tips) }
            })
        ?.let {
          // The subscription is handed to the activity only when one exists.
          mActivity?.run { addSubscribe(it) }
        }
  }

  override fun getImplLayoutId(): Int = R.layout.user_dialog_consult_review

  override fun onCreate() {
    // A fresh list on each onCreate gives the chip callbacks a non-null list, and it drops any
    // tags left on the shared evaluation.
    mTicketEvaluation.tags = ArrayList()
    val shortcutContainer = findViewById<FlexboxLayout>(R.id.shortcut_consult_review)
    val shortCutClickListener = object : ReviewUtils.OnShortCutClickListener {
      override fun onSelected(shortcut: String) {
        mTicketEvaluation.tags?.add(shortcut)
      }

      override fun onUnSelected(shortcut: String) {
        mTicketEvaluation.tags?.remove(shortcut)
      }
    }
    val desc = findViewById<TextView>(R.id.rating_consult_review)
    val rb = findViewById<RatingBar>(R.id.rb_consult_review)
    // The score is cut to an Int for the request, so 4.0F is stored as 4.
    rb.setOnRatingChangeListener { score ->
      mTicketEvaluation.rating = score.toInt()
      // The chips are rebuilt for the new score, so old tags are cleared. For example, moving from
      // 5 to 2 removes "Helpful", which the 2-star set doesn't offer.
      mTicketEvaluation.tags?.clear()
      desc.setRatingDesc(score)
      mReviewUtils.refreshShortCutView(shortcutContainer, customerRatingWords[score], shortCutClickListener)
    }
    rb.setStar(5F)

    val commentEt = findViewById<TextView>(R.id.comment_consult_review)
    commentEt.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

      }

      override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {


      }

      override fun afterTextChanged(s: Editable?) {
        // The whole current text replaces content on every edit, so the last state of the field is
        // what gets submitted.
        mTicketEvaluation.content = s.toString()
      }
    })

    val close = findViewById<View>(R.id.close_consult_review)
    close.setSingleClickListener {
      dismiss()
    }

    val submit = findViewById<View>(R.id.submit_consult_review)
    submit.setSingleClickListener {
      submitCustomerRating()
    }
  }

  interface OnSubmitCustomerRatingListener {
    fun onSuccess()
  }
}
