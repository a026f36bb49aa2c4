/*
 * Wraps an AppForceUpdatePop in an XPopup dialog that back press, outside touches, dragging and
 * auto-dismiss cannot close, and that is destroyed once dismissed.
 */
package android.base.app.mvp.ui.dialog

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup

public class AppForceUpdateDialog(mContext: Context) {
    private var content: AppForceUpdatePop
    private var dialog: BasePopupView

    init {
        content = AppForceUpdatePop(mContext)
        dialog = XPopup.Builder(mContext)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(content)
    }

    /**
     * The dialog is private, so callers can only show it.
     */
    fun show() {
        dialog.show()
    }
}
