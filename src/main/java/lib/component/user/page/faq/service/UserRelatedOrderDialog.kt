/*
 * Hosts the order popup in an XPopup that cannot be closed by an outside touch or the back key, so
 * it closes only from inside the popup. On every dismiss it passes the popup's selectedOrder to
 * the listener, and that order is null when the popup was closed without a choice.
 */
package lib.component.user.page.faq.service

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import lib.common.datasource.entity.old.user.Order
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback

/**
 * Shows [UserRelatedOrderContent] as a popup and reports the chosen order when it is dismissed.
 */
class UserRelatedOrderDialog(
    private val mContext: Context,
    private val listener: OnOrderSelectedListener
) {
    private var mDialogContent: UserRelatedOrderContent? = null
    private var mDialog: BasePopupView? = null

    init {
        mDialogContent = UserRelatedOrderContent(mContext)
        mDialog = XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .setPopupCallback(object : SimpleCallback(){
                // relatedOrder is read at dismiss time, after an item click has had a chance to
                // set it.
                override fun onDismiss(popupView: BasePopupView?) {
                    listener.onSelected(relatedOrder)
                }
            })
            .asCustom(mDialogContent)

    }

    val relatedOrder: Order?
        get() = mDialogContent?.selectedOrder

    fun show() {
        mDialog?.show()
    }

    interface OnOrderSelectedListener {
        fun onSelected(order: Order?)
    }
}
