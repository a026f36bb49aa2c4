/*
 * Bottom popup for the user's own post with share, delete and cancel buttons, each routed by view
 * id in onClick. Share closes the popup after calling the listener, and cancel only closes it.
 */
package lib.component.insta.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import lib.component.insta.R

class InstaMyShareContent (
    private val mContext: Context,
    private val listener : OnInstaMyShareClickListener
) : BottomPopupView(mContext), View.OnClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.insta_pop_my_share
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.share_my_share).setOnClickListener(this)
        findViewById<View>(R.id.delte_my_share).setOnClickListener(this)
        findViewById<View>(R.id.cancel_my_share).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.share_my_share -> {
                listener.onShare()
                dismiss()
            }
            // Delete does not dismiss here, so the popup stays open until the listener closes it.
            R.id.delte_my_share -> listener.onDelete()
            R.id.cancel_my_share -> dismiss()
        }
    }
}
