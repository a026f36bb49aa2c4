/*
 * Wraps ConfirmContent in an XPopup: show() forwards the stored strings and listeners, and the
 * listener interfaces declared here are what the two buttons call back.
 */
package lib.base.business.base.dialog

import android.content.Context
import com.lxj.xpopup.XPopup

/**
 * 通用对话框
 */
class ConfirmDialog(
    private val mContext: Context,
    private val title: String? = null,
    private val content: String? = null,
    private val confirm: String? = null,
    private val cancel: String? = null,
    private val onConfirmListener: OnConfirmListener? = null,
    private val onCancelListener: OnCancelListener? = null
) {
    fun show() {
        // Touches outside do not dismiss it, and the popup is destroyed on dismiss, so each show()
        // call builds a fresh ConfirmContent.
        XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true)
            .asCustom(
                ConfirmContent(
                    mContext,
                    title,
                    content,
                    confirm,
                    cancel,
                    onConfirmListener,
                    onCancelListener
                )
            ).show()
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    interface OnCancelListener {
        fun onCancel()
    }
}
