package lib.component.goods.page.goodsdetail

import android.content.Context
import lib.base.business.base.dialog.TextPopup

/**
 * A titled text in a popup over the detail page, such as a flash sale's terms.
 */
class GoodsInformationDialog(private val context: Context) {
    private var title: String? = null
    private var content: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setContent(content: String?) {
        this.content = content
    }

    fun show() {
        TextPopup(context, title ?: "", content ?: "").showPopupWindow()
    }
}

/** The ranking's explanation, in the same popup. */
typealias GoodsRankingDialog = GoodsInformationDialog
