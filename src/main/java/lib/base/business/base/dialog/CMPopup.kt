package lib.base.business.base.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import lib.base.business.R
import lib.base.common.utils.setSingleClickListener

/**
 * The app's confirm popup on the common confirm layout: a title (hidden when blank) with an optional
 * icon above it, the content, a cancel button unless hideCancel, and the confirm button. Each button
 * runs its callback, then closes the popup.
 */
class CMPopup(
    context: Context,
    private val title: String? = null,
    private val content: String? = null,
    private val icon: Int? = null,
    private val cancelTxt: String? = null,
    private val confirmTxt: String? = null,
    private val hideCancel: Boolean = false,
    private val onConfirm: (() -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.pop_common_confirm

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.title_dialog).apply {
            text = title
            visibility = if (title.isNullOrBlank() && icon == null) View.GONE else View.VISIBLE
            icon?.let { setCompoundDrawablesWithIntrinsicBounds(0, it, 0, 0) }
        }
        findViewById<TextView>(R.id.content_dialog).apply {
            text = content
            visibility = if (content.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.cancel_dialog).apply {
            if (cancelTxt != null) text = cancelTxt
            visibility = if (hideCancel) View.GONE else View.VISIBLE
            setSingleClickListener {
                onCancel?.invoke()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.confirm_dialog).apply {
            if (confirmTxt != null) text = confirmTxt
            setSingleClickListener {
                onConfirm?.invoke()
                dismiss()
            }
        }
    }
}
