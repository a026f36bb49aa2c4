package lib.component.goods.page.home.dialog

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import o6.b_2

class FlashCouponRulesDialog(mContext: Context) {
    private var dialog: BasePopupView
    private var content: FlashCouponRulesContent


    /**
     * The content is built once here, and every show() call reuses the same popup.
     */
    init {
        content = FlashCouponRulesContent(mContext)
        val builder = b_2.b_3(mContext).i0(false)
            .r(content)
        dialog = builder

    }

    fun show() {
        dialog.show()
    }

}
