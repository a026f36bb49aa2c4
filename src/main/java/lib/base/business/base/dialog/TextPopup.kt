package lib.base.business.base.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import lib.base.business.R
import lib.base.common.utils.setSingleClickListener

/**
 * 文本 popup
 */
class TextPopup(mContext: Context, private val mTitle: String, private val mSubTitle: String) :
    CenterPopupView(mContext) {

    /** The title's view; there once the popup has been shown. */
    val headerTextView: TextView get() = findViewById(R.id.tv_title)

    /** The body's view; there once the popup has been shown. */
    val itemTextView: TextView get() = findViewById(R.id.tv_sub_title)

    /** Shows this popup over the current screen. */
    fun showPopupWindow() {
        XPopup.Builder(context).asCustom(this).show()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_text
    }

    override fun onCreate() {
        super.onCreate()
        // The close icon and the confirm button both just dismiss. Nothing is reported back to the
        // caller.
        findViewById<View>(R.id.iv_close).setSingleClickListener { dismiss() }
        findViewById<View>(R.id.btn_sure).setSingleClickListener { dismiss() }
        // Title and subtitle are set once, from the constructor values.
        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<TextView>(R.id.tv_sub_title).text = mSubTitle

    }


}
