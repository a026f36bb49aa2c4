/*
 * Wraps a SettingNotificationsContent for the given page type in an XPopup. The popup is built
 * once at construction, and show() displays it.
 */
package lib.base.business.base.dialog

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup

/**
 * notification dialog
 */
class SettingNotificationsDialog(mContext: Context, pageType: String) {
    private val content = SettingNotificationsContent(mContext, pageType)
    /**
     * Outside touches do not dismiss it, and it is destroyed once dismissed.
     */
    private val dialog: BasePopupView = XPopup.Builder(mContext)
        .dismissOnTouchOutside(false)
        .isDestroyOnDismiss(true)
        .asCustom(content)

    fun show() {
        dialog.show()
    }
}
