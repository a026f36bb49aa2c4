/*
 * Handles taps on OneSignal notifications by reading a deep-link scheme from the payload's
 * additional data. It logs the scheme as an event and rewrites it through DeepLinkUtils. It then
 * either navigates at once or stores the link and restarts the app. In non-release builds, a
 * preference flag also shows the raw payload in a copyable popup.
 */
package android.base.app.onesignal

import android.app.Activity
import android.net.Uri
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import lib.base.business.utils.EnvUtils
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.scheme.DeepLinkUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.utils.ClipboardUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.ToastUtil
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import com.lxj.xpopup.XPopup
import org.json.JSONObject

/**
 * 远程推送通知打开
 * 点击通知栏处理Sn进行对应跳转
 * 1.后台重启  2.前台跳转 需要注意的是,如果有登录,则根据登录状态再跳转
 */
class OpenedHandler : OneSignal.OSNotificationOpenedHandler {

    /**
     * Sends a cm_noti_open event through LogEventUtils, carrying the tapped scheme.
     */
    fun log_cm_noti_open(scheme: String) {
        LogEventUtils.getInstance().log(
            JSONObject().apply {
                put("event", "cm_noti_open")
                put("app_event", "cm_noti_open")
                put("scheme", scheme)
            }
        )
    }

    override fun notificationOpened(result: OSNotificationOpenedResult) {
        val actionType = result.action.type
        val data = result.notification.additionalData
        // The null fallback keeps an absent customkey as null rather than an empty string.
        val customKey = data?.optString("customkey", null)
        if (customKey != null) LogUtils.e("OneSignalExample customkey set with value: $customKey")
        if (actionType === OSNotificationAction.ActionType.ActionTaken)
            LogUtils.e("OneSignalExample  pressed with id: ${result.action.actionId}")
        LogUtils.e("OneSignalExample 点击通知")
        result.notification.toJSONObject()
        val noti = result.notification.additionalData
        LogUtils.e("OneSignalExample  noti:${result.notification.additionalData}")

        // Shows the popup only when the build is not a release build and the sp_debug_noti_open
        // preference is true. It needs a current Activity to attach to.
        if (!EnvUtils.isReleaseBuildType() && SPUtils.getInstance().getBoolean("sp_debug_noti_open", false)) {
            val activity: Activity? = ImageLoaderManager.getInstance().getActivityManager().currentActivity
            activity?.let {
                XPopup.Builder(it)
                    .asConfirm("推送json", noti.toString(), "", "复制到剪贴板",
                        {
                            ClipboardUtils.copyText(noti.toString())
                            ToastUtil.show(it, "内容已复制到剪贴板")
                        },
                        {},
                        true
                    )
                    .show()
            }
        }

        var scheme = noti?.optString("scheme_v2")
        if (scheme.isNullOrBlank()) scheme = noti?.optString("scheme")
        if (scheme.isNullOrBlank()) scheme = noti?.optString("schema_url_android")
        LogUtils.e("OneSignalExample 推送跳转scheme $scheme 当前Activity数量=${ImageLoaderManager.getInstance().getActivityManager().allActivity?.size}")
        scheme?.let { if (it.isBlank()) null else it }?.let {
            LogEventUtils.network("推送时的Crash URL=$it | 当前activity数量 = ${ImageLoaderManager.getInstance().getActivityManager().allActivity?.size}")
            log_cm_noti_open(it)
            // compact_item=0 is appended before DeepLinkUtils rewrites the URI, so both navigation
            // paths receive the rewritten string.
            val deeplinkHandler = DeepLinkUtils.deeplinkHandler(
                Uri.parse(it).buildUpon()
                    .appendQueryParameter("compact_item", "0").build()
            ).toString()
            // Navigates directly only when at least one tracked Activity exists and
            // UserInfoService returns a non-blank aid. A null activity list counts as 0, and a
            // missing service counts as a blank aid. A null postcard means nothing is opened.
            if ((ImageLoaderManager.getInstance().getActivityManager().allActivity?.size ?: 0) > 0 && RouterUtils.getInstance()
                    .navigation(UserInfoService::class.java)
                    ?.aid().isNullOrBlank().not()
            ) {
                val postcard = IntentUtils.jump(deeplinkHandler)
                postcard?.navigation()
            } else {
                // Otherwise the link is saved for pickup after IntentUtils.goRestart(false).
                SchemeAddress.setRestartSchemeSP(deeplinkHandler)
                IntentUtils.goRestart(false)
            }
        }
    }
}
