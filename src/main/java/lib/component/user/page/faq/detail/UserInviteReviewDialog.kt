/*
 * Shows a new invite-review prompt for the given order on each show call, destroyed when it is
 * dismissed.
 */
package lib.component.user.page.faq.detail

import android.content.Context

import lib.common.datasource.entity.news.user.faq.TicketOrderInfo

import com.lxj.xpopup.XPopup

class UserInviteReviewDialog(private val mContext: Context, private val mTicketOrderInfo: TicketOrderInfo) {
  fun show() {
    XPopup.Builder(mContext)
        .isDestroyOnDismiss(true)
        .asCustom(UserInviteReviewContent(mContext, mTicketOrderInfo))
        .show()
  }
}
