package lib.component.goods.page.pangu.dialog

import android.content.Context

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/**
 * Builds one XPopup around the rules content. A touch outside does not close it, but the back key
 * does; show() reuses the same popup.
 */
class FlashSaleRulesDialog(mContext: Context) {
    private var content: FlashSaleRulesContent
    private var dialog: BasePopupView

    init {
        content = FlashSaleRulesContent(mContext)
        dialog = XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(true)
            .asCustom(content)
    }

    fun show() {
        dialog.show()

    }
}
