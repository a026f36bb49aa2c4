/*
 * Shows a centered popup with a title and subtitle taken from constructor arguments. The close
 * icon dismisses it, and no other action is wired.
 */
package lib.component.user.message

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView

import lib.base.common.utils.setSingleClickListener
import lib.component.user.R

class TextPop(private val mContext: Context, private val mTitle: String, private val mSubTitle: String) : CenterPopupView(mContext) {
    override fun getImplLayoutId(): Int = R.layout.user_view_text_pop

    override fun onCreate() {
        super.onCreate()
        // 关闭
        findViewById<ImageView>(R.id.iv_close).setSingleClickListener {
            dismiss()
        }
        // 内容
        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<TextView>(R.id.tv_sub_title).text = mSubTitle


    }


}
