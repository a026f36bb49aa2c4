/*
 * Bottom popup with share and report buttons that passes each tap to the supplied listener and
 * then closes itself. The buttons are wired in onCreate through setSingleClickListener, and
 * onClick picks the callback by view id.
 */
package lib.component.insta.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import lib.base.common.utils.setSingleClickListener
import lib.component.insta.R

class InstaMoreContent(
    private val mContext: Context,
    private val listener: OnInstaMoreClickListener
) : BottomPopupView(mContext), View.OnClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.insta_pop_more
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<View>(R.id.share_insta_more).setSingleClickListener(listener = this)
        findViewById<View>(R.id.report_insta_more).setSingleClickListener(listener = this)
    }

    override fun onClick(v: View) {
        // Ids other than the two buttons are ignored and leave the popup open.
        when(v.id) {
            R.id.share_insta_more -> {
                listener.onShare()
                dismiss()
            }
            R.id.report_insta_more -> {
                listener.onReport()
                dismiss()
            }
        }
    }
}
