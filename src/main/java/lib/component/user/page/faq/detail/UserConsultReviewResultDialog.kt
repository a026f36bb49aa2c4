/*
 * Opens the review result page full screen, sliding in from the right, with no shadow. Dragging
 * and outside taps can't close it, so it closes through its own back control, and it is destroyed
 * on dismiss.
 */
package lib.component.user.page.faq.detail

import android.content.Context

import androidx.core.content.ContextCompat

import com.lxj.xpopup.enums.PopupAnimation

import lib.common.datasource.entity.news.user.faq.TicketEvaluation
import lib.component.user.R

import com.lxj.xpopup.XPopup

class UserConsultReviewResultDialog(private val mContext: Context, private val ticketEvaluation: TicketEvaluation) {
  fun show() {
    XPopup.Builder(mContext)
        .hasShadowBg(false)
        .hasStatusBarShadow(false)
        .isDestroyOnDismiss(true)
        .dismissOnTouchOutside(false)
        .navigationBarColor(ContextCompat.getColor(mContext, R.color.cm_p4_ff))
        .enableDrag(false)
        .popupAnimation(PopupAnimation.TranslateFromRight)
        .asCustom(UserConsultReviewResultContent(mContext, ticketEvaluation))
        .show()
  }
}
