/*
 * Shows a submitted TicketEvaluation read-only in a full-screen page. Each part is filled in only
 * when it has data: stars and description when rating is set, tag chips when the list is not
 * empty, and the comment when it is not blank.
 */
package lib.component.user.page.faq.detail

import android.content.Context
import android.view.View
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.lxj.xpopup.core.FullScreenPopupView

import lib.base.common.base.widget.RatingBar
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.user.faq.TicketEvaluation
import lib.component.user.R
import lib.component.user.utils.ReviewUtils
import lib.component.user.utils.setRatingDesc

class UserConsultReviewResultContent(private val mContext: Context, private val mTicketEvaluation: TicketEvaluation) : FullScreenPopupView(mContext) {
  override fun getImplLayoutId(): Int = R.layout.user_dialog_consult_review_result

  override fun onCreate() {
    super.onCreate()
    val back = findViewById<View>(R.id.btn_toolbar_left)
    back.setSingleClickListener {
      dismiss()
    }

    // A null rating leaves the star bar and description as the layout sets them.
    mTicketEvaluation.rating?.let {
      val score = it.toFloat()
      val rb = findViewById<RatingBar>(R.id.rb_consult_review)
      rb.setStar(score)
      val desc = findViewById<TextView>(R.id.rating_consult_review)
      desc.setRatingDesc(score)
    }
    val shortcutContainer = findViewById<FlexboxLayout>(R.id.shortcut_consult_review)
    // An empty list is treated like null, so the container is never made visible with no chips.
    mTicketEvaluation.tags?.takeIf {
      it.isNotEmpty()
    }?.let {
      ReviewUtils().createOnlyReadShortCutViews(shortcutContainer, it)
      shortcutContainer.visibility = View.VISIBLE
    }

    // Blank text such as "  " counts as no comment, and the comment view keeps its layout
    // visibility.
    mTicketEvaluation.content?.takeIf {
      it.isNotBlank()
    }?.let {
      findViewById<TextView>(R.id.comment_consult_review).run {
        text = it
        visibility = View.VISIBLE
      }
    }
  }
}
