/*
 * Builds the rules popup once in the constructor, with tapping outside disabled so it closes only
 * through its own OK button. show() displays it.
 */
package lib.component.goods.page.home.dialog

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup

class FlashCouponRulesDialog(mContext: Context) {
    private var dialog: BasePopupView
    private var content: FlashCouponRulesContent


    init {
        content = FlashCouponRulesContent(mContext)
        val builder = XPopup.Builder(mContext).dismissOnTouchOutside(false)
            .asCustom(content)
        dialog = builder

    }

    fun show() {
        dialog.show()
    }

}
