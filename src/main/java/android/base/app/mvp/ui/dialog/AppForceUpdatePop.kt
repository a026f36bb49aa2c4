/*
 * A centered popup that inflates pop_app_force_update and turns its btn_update into the single
 * action: call IntentUtils.go2GooglePlayByCM, then close the screen.
 */
package android.base.app.mvp.ui.dialog

import android.app.Activity
import android.base.app.R
import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.utils.setSingleClickListener

class AppForceUpdatePop(private val mContext: Context) : CenterPopupView(mContext) {

    public override fun getImplLayoutId(): Int {
        return R.layout.pop_app_force_update
    }

    public override fun onCreate() {
        super.onCreate()
        // finish() runs only when the context is an Activity. Any other context is left open after
        // the call.
        findViewById<View>(R.id.btn_update).setSingleClickListener {
            IntentUtils.go2GooglePlayByCM(mContext)
            (mContext as? Activity)?.finish()
        }
    }
}
