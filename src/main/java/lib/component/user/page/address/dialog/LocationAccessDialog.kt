/*
 * Bottom sheet that explains location access before it is requested and passes the user's choice
 * to an OnLocationAccessListener. Each button closes the sheet first and then calls notNow or
 * access, so the listener runs after the sheet has been dismissed.
 */
package lib.component.user.page.address.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import lib.base.common.utils.setSingleClickListener
import lib.component.user.R

/**
 * 触发Location权限的Dialog
 */
class LocationAccessDialog(
    private val mContext: Context,
    private val listener: OnLocationAccessListener // Dialog确认后的回调
) : BottomPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.user_dialog_access_location
    }

    override fun onCreate() {
        super.onCreate()
        val appName = "DealNest"

        // 合成一句长话
        val locationPermissionTitle =
            mContext.getString(R.string.location_permission_pre_tip1) + " $appName " + mContext.getString(
                R.string.location_permission_pre_tip2
            )
        // The tip text joins two string resources with the app name between them, and puts a space
        // on each side of the name.
        findViewById<TextView>(R.id.location_tips_content).text = locationPermissionTitle
        // 暂不启用Location Access
        findViewById<View>(R.id.btn_location_not_now).setOnClickListener {
            dismiss()
            listener.notNow()
        }

        // 请求Location Access
        findViewById<View>(R.id.btn_location_access).setSingleClickListener {
            dismiss()
            listener.access()
        }
    }
}
