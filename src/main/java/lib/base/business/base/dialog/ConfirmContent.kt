/*
 * Builds the centered body of a confirm popup from the optional strings and listeners that
 * ConfirmDialog passes in. In onCreate each view is filled only when its value is given. Both
 * buttons run their listener and then dismiss the popup, so a listener runs while the popup is
 * still shown.
 */
package lib.base.business.base.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import lib.base.business.R
import lib.base.common.utils.setSingleClickListener

class ConfirmContent(
    mContext: Context,
    private val title: String? = null,
    private val content: String? = null,
    private val confirm: String? = null,
    private val cancel: String? = null,
    private val onConfirmListener: ConfirmDialog.OnConfirmListener? = null,
    private val onCancelListener: ConfirmDialog.OnCancelListener? = null
) :
    CenterPopupView(mContext) {
    override fun getImplLayoutId(): Int = R.layout.pop_common_confirm


    override fun onCreate() {
        super.onCreate()
        // A null title leaves whatever text the layout gives the title view.
        if (title != null) findViewById<TextView>(R.id.title_dialog).text = title
        if (content != null) findViewById<TextView>(R.id.content_dialog).apply {
            text = content
            visibility = View.VISIBLE
        }
        if (cancel != null) findViewById<TextView>(R.id.cancel_dialog).apply {
            text = cancel
            setSingleClickListener {
                onCancelListener?.onCancel()
                dismiss()
            }
            visibility = View.VISIBLE
        }
        // The confirm button is wired even when confirm is null, and it then keeps its layout
        // label.
        findViewById<TextView>(R.id.confirm_dialog).apply {
            if (confirm != null) text = confirm
            setSingleClickListener {
                onConfirmListener?.onConfirm()
                dismiss()
            }
        }
    }
}
