/*
 * Wraps one UserConsultReplyContent, built with the given listener, in an XPopup created once at
 * construction, so show and destroy always act on that instance.
 */
package lib.component.user.page.faq.detail

import android.content.Context

import com.lxj.xpopup.core.BasePopupView

import com.lxj.xpopup.XPopup

class UserConsultReplyDialog(private val mContext: Context, private val listener: OnConsultReplySendListener) {
  private var mDialog: BasePopupView?
  private var mDialogContent: UserConsultReplyContent?

  init {
    mDialogContent = UserConsultReplyContent(mContext, listener)
    mDialog = XPopup.Builder(mContext)
        .asCustom(mDialogContent)
  }

  fun show() {
    mDialog?.show()
  }

  /**
   * Nothing here destroys the popup on dismiss, so the owner calls this to release it.
   */
  fun destroy() {
    mDialog?.destroy()
  }

}
