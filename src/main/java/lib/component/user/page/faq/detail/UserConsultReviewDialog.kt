/*
 * Builds a new TicketEvaluation for the ticket id on each show call and wraps it in a review
 * sheet. The sheet is destroyed on dismiss, so nothing is reused between opens.
 */
package lib.component.user.page.faq.detail

import android.content.Context

import lib.common.datasource.entity.news.user.faq.TicketEvaluation

import com.lxj.xpopup.XPopup

class UserConsultReviewDialog(private val mContext: Context, private val mTicketId: Long, private val listener: UserConsultReviewContent.OnSubmitCustomerRatingListener) {
  fun show() {
    XPopup.Builder(mContext)
        .isDestroyOnDismiss(true)
        .asCustom(UserConsultReviewContent(mContext, TicketEvaluation(mTicketId), listener))
        .show()
  }
}
