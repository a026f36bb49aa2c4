/*
 * Shows a centered popup with a title and an HTML body rendered in a WebView. onCreate wires both
 * close controls to dismiss and loads the content. The WebView is held in contentWV so onDestroy
 * can pass it to goDestroy before the popup itself is torn down.
 */
package lib.base.business.base.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import lib.base.business.R
import lib.base.business.utils.goDestroy
import lib.base.common.utils.setSingleClickListener

@SuppressLint("ViewConstructor")
class HtmlPopup(
    mContext: Context,
    private val title: String,
    private val content: String
) : CenterPopupView(mContext) {

    private var contentWV: WebView? = null

    override fun getImplLayoutId(): Int = R.layout.popup_html


    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.iv_close).setSingleClickListener {
            dismiss()
        }
        findViewById<View>(R.id.btn_sure).setSingleClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_title).text = title
        contentWV = findViewById(R.id.webview_popup)
        // The content is wrapped in a body with a 16px margin and loaded as UTF-8 HTML with a null
        // base URL.
        contentWV?.loadDataWithBaseURL(
            null,
            "<body style='margin: 16px;'>" +
                    content +
                    "</body>",
            "text/html; charset=UTF-8",
            "UTF-8",
            null
        )
    }


    override fun getMaxWidth(): Int {
        // Width is capped at 85% of XPopupUtils.getAppWidth(context); e.g. 1080 gives 918.
        return (XPopupUtils.getAppWidth(context) * 0.85f).toInt()
    }

    override fun onDestroy() {
        // Skipped when contentWV was never assigned.
        contentWV?.apply {
            goDestroy()
        }
        super.onDestroy()
    }
}
