package lib.base.business.base.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import lib.base.business.R
import lib.base.common.utils.setSingleClickListener

/**
 * The app's two-button confirm popup (title, content, cancel and confirm texts). A blank title is
 * hidden; the tip, when given, is shown under the content. With hideCancel only confirm shows.
 */
class CMPopup(
    context: Context,
    private val title: String? = null,
    private val content: String? = null,
    private val tip: String? = null,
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
            visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.content_dialog).apply {
            text = listOfNotNull(content, tip?.takeIf { it.isNotBlank() }).joinToString("\n")
            visibility = View.VISIBLE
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
