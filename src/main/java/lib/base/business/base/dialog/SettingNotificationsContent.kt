/*
 * A centered popup that asks the user to turn on notifications and tags its log events with
 * pageType. onCreate logs an exposure event as soon as the popup is created. The close icon only
 * dismisses, while the ok button logs a go click, asks XXPermissions to open the settings page for
 * the notification permission string, and dismisses.
 */
package lib.base.business.base.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import com.hjq.permissions.XXPermissions
import lib.base.business.R
import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.setSingleClickListener
import org.json.JSONObject

class SettingNotificationsContent(
    mContext: Context,
    private val pageType: String,
) :
    CenterPopupView(
        mContext
    ) {
    override fun getImplLayoutId(): Int = R.layout.popup_notification_setting

    /** 日志曝光*/
    fun log_setting_notifications_popup() {
        // Each event is a JSON object with the event name and the page_type given at construction.
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "setting_notifications_popup")
            put("page_type", pageType)
        })
    }

    /** 日志埋点*/
    fun log_setting_notifications_popup_go_click() {
        LogEventUtils.getInstance().log(JSONObject().apply {
            put("event", "setting_notifications_popup_go_click")
            put("page_type", pageType)
        })
    }


    override fun onCreate() {
        super.onCreate()
        log_setting_notifications_popup()

        findViewById<View>(R.id.iv_close).setSingleClickListener {
            dismiss()
        }
        findViewById<View>(R.id.ok_notifications).setSingleClickListener {
            // The click is logged before the action, so it is recorded even if the settings page fails to open.
            log_setting_notifications_popup_go_click()
            XXPermissions.startPermissionActivity(context, "android.permission.NOTIFICATION_SERVICE")
            dismiss()
        }
    }


}
