/*
 * Creates a new LogisticsFeedbackParam from the ticket and author ids on every show() and presents
 * it in a custom XPopup that is destroyed on dismiss. Because of this, each popup starts from
 * fresh feedback state.
 */
package lib.component.user.page.faq.detail

import android.content.Context

import lib.common.datasource.entity.news.user.faq.LogisticsFeedbackParam

import com.lxj.xpopup.XPopup

class UserLogisticsFeedbackDialog(
    private val mContext: Context,
    private val mTicketId: Long,
    private val mAuthorId: Long,
    private val listener: OnLogisticsFeedbackListener
) {
    fun show() {
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .asCustom(UserLogisticsFeedbackContent(mContext, LogisticsFeedbackParam(mTicketId, mAuthorId), listener))
            .show()
    }
}
