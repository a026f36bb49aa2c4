/*
 * Builds the JavaScript snippets that native code runs inside the app's web pages, and holds the
 * scheme links that open account, order and promotion pages in a web view. Each `onXxx` notifier
 * turns its arguments into a `javascript:` call via `quickCallJs` and runs it with
 * `evaluateJavascript`, ignoring any result. `concat` and `isJson` decide how each argument is
 * written: JSON text goes in as it is, anything else as a quoted string literal. `getWebInfo` and
 * `onWebViewReady` both gather user, region, language, host and gateway settings, the first as a
 * `JSONObject` and the second as a serialized `WebInfo`.
 */
package lib.base.business.utils.webview

import android.text.TextUtils
import android.webkit.WebView

import com.hjq.permissions.XXPermissions

import lib.base.business.base.constant.SPConstants
import lib.base.business.http.CMHttpManager
import lib.base.business.utils.EnvUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.config.CMConfigUtils
import lib.base.business.utils.ec.ExpressCheckoutUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.utils.BaseUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.home.GwModule
import lib.common.datasource.entity.news.user.User
import lib.common.datasource.entity.news.user.UserInfo
import lib.common.datasource.entity.webview.JumpUrlInfo
import lib.common.datasource.entity.webview.WebInfo

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import utils.AppInfo

object WebViewUtils {

    //app初始化后加载的url
    const val launchUrl: String = "file:///android_asset/build/index.html"

    /**
     * Each link below appends a web route to this prefix, so the route becomes the value of the
     * `url` query parameter.
     */
    const val CORDOVASCHEME = "${SchemeAddress.SCHEME}webViewCordova?url="
    const val MESSAGE = CORDOVASCHEME + "/account/message/order"
    const val WALLET = CORDOVASCHEME + "/account/wallet"
    const val ORDER = CORDOVASCHEME + "/account/order"
    /**
     * The extra `&search=status=...` becomes a separate query parameter beside `url`, not part of
     * the route.
     */
    const val ORDER_UNPAID = CORDOVASCHEME + "/account/order&search=status=Unpaid"
    const val ORDER_PENDING =  CORDOVASCHEME + "/account/order&search=status=Pending"
    const val ORDER_SHIPPING = CORDOVASCHEME + "/account/order&search=status=Shipping"
    const val ORDER_REFUNDED = CORDOVASCHEME + "/account/order&search=status=Refunded"
    const val LUCKYSPIN = CORDOVASCHEME + "/luckyspin"
    const val FLASHSALE = CORDOVASCHEME + "/flashsale"
    const val CHECKIN = CORDOVASCHEME + "/checkin"
    const val INSTA = CORDOVASCHEME + "/insta/home"
    const val POST = CORDOVASCHEME + "/insta"
    const val INSTA_PERSONAL_ME = CORDOVASCHEME + "/insta/personal/me"

    const val JUMPJSON = "jumpjson"

    /**
     * Sent to the page as `initVersion` by `getWebInfo`.
     */
    const val initVersion = 4

    /**
     * join 字符串
     */
    private fun concat(vararg params: String?): String {
        // Arguments are joined with " , " and no separator follows the last one, so ("a", "b")
        // gives "a" , "b" once quoted.
        val build = StringBuilder()
        for ((i, p) in params.withIndex()) {
            // A null argument fails `isJson` and `toString()` turns it into the text null, so the
            // page receives the string "null", not JS null.
            if (!isJson(p)) {
                // 作为 JS 字符串字面量转义
                build.append(JSONObject.quote(p.toString()))
            } else {
                build.append(p)
            }
            if (i != params.size - 1) {
                build.append(" , ")
            }

        }
        return build.toString()
    }

    /**
     * User fields are added only when the `UserInfoService` route resolves, and blank uid or token
     * values are left out rather than sent empty.
     */
    fun getWebInfo():JSONObject {
        val obj = JSONObject()
        RouterUtils.instance.navigation(UserInfoService::class.java)?.let { serviceProvider ->
            obj.put("initVersion", initVersion)
            obj.put("isTest", serviceProvider.isIpInfoTest())
            obj.put("aid", serviceProvider.aid())
            serviceProvider.getUserInfo()?.user?.id?.takeIf { it.isNotBlank() }?.let { obj.put("uid", it) }
            serviceProvider.getUserInfo()?.token?.takeIf { it.isNotBlank() }?.let { obj.put("userToken", it) }
            serviceProvider.guestToken?.takeIf { it.isNotBlank() }?.let { obj.put("guestToken", it) }
        }

        obj.put("client", Utils.getClient())
        obj.put("region", RegionManageUtil.getRegionSP().region_code)
        obj.put("language", LocalManageUtil.getLanguageSP().language)
        obj.put("host", CMHttpManager.getInstance().apiUrl())
        obj.put("paypalEnv", if (EnvUtils.isPaymentAlive()) "production" else "sandbox")
        ExpressCheckoutUtils.clientId?.let { obj.put("paypalClientId", it) }
        //这个值由原生控制，表明当前版本号
        obj.put("appVersion", "2.25.1")

        // Falls back to an empty string, so `ctm` is always present.
        obj.put("ctm", SPUtils.getInstance().getString(SPConstants.SP_REFERER, ""))

        // The stored gateway module is embedded as a nested object; a stored value that is not a
        // JSON object makes the `JSONObject` constructor throw here.
        SPUtils.getInstance().getString("sp_gw_module", null)?.takeIf { it.isNotBlank() }?.apply {
            obj.put("gw", JSONObject(this))
        }

        return obj
    }


    /**
     * Empty or null input returns false at once. Text starting with "[" is parsed as an array and
     * everything else as an object, so "true" or "5" count as not JSON and get quoted.
     */
    fun isJson(target: String?): Boolean {
        var isJsonObject = true
        if (TextUtils.isEmpty(target)) {
            return false
        }
        try {
            if (target != null && target.startsWith("[")) {
                JSONArray(target)
            } else {
                JSONObject(target)
            }
        } catch (e: JSONException) {
            isJsonObject = false
        }

        return isJsonObject
    }

    fun quickCallJs(method: String): String {
        return quickCallJs(method, *emptyArray<String?>())
    }

    /**
     * 获取调用方法JS代码
     */
    fun quickCallJs(method: String, vararg params: String?): String {
        val sb = StringBuilder()
        sb.append("javascript:$method")
        if (params.isEmpty()) {
            sb.append("()")
        } else {
            sb.append("(")
            sb.append(concat(*params))
            sb.append(")")
        }
        return sb.toString()
    }

    fun onWebViewReady(webview: WebView, jumpUrlInfo: JumpUrlInfo, userService: UserInfoService) {

        // With no logged-in user, an empty `UserInfo` is sent, so the page always receives a user
        // object.
        val userInfo = userService.getUserInfo() ?: UserInfo("", User())

        val isTest = userService.isIpInfoTest()
        val aid = userService.aid()
        val guestToken = userService.guestToken
        val region = RegionManageUtil.getRegionSP().region_code ?: ""
        val language = LocalManageUtil.getLanguageSP().language ?: ""
        val host = CMHttpManager.getInstance().apiUrl()
        val packageName = SchemeAddress.SCHEME_HOST
        val appName = "SampleShop"
        val versionName = "2.25.1"
        val versionCode = AppInfo.getAppVersionCode(BaseUtils.getApp())
        // When nothing is stored, or it does not deserialize, a default `GwModule` is used
        // instead.
        val gw = SPUtils.getInstance().getString("sp_gw_module", null)?.let {
            it.json2Obj(GwModule::class.java)
        }?: GwModule()

        //这个值由原生控制，表明当前版本号
        val webInfo = WebInfo(
            userInfo, jumpUrlInfo, isTest, aid,guestToken, region,language, host, packageName, appName, versionName,versionCode,gw,
            CMConfigUtils.getCMConfig()
        )
        LogUtils.e("webInfo = ${webInfo.obj2Json()}")
        // The whole `WebInfo` is JSON, so it is passed to `initWeb` as an object literal, not a
        // string.
        webview.evaluateJavascript(quickCallJs("initWeb", webInfo.obj2Json()), null)
    }


    fun onWebviewVisible(webview: WebView) {
        webview.evaluateJavascript(quickCallJs("onWebviewVisible"), null)
    }

    fun onWebviewInvisible(webview: WebView) {
        webview.evaluateJavascript(quickCallJs("onWebviewInvisible"), null)
    }

    fun onRefreshCart(webview: WebView) {
        webview.evaluateJavascript(quickCallJs("refreshCart"), null)
    }

    fun onRefreshOrder(webview: WebView) {
        webview.evaluateJavascript(quickCallJs("refreshOrder"), null)
    }

    fun onUserLogin(webview: WebView, userService: UserInfoService) {
        // Like `onWebViewReady`, this sends an empty user when no one is logged in.
        val info = userService.getUserInfo() ?: UserInfo("", User())
        val json = info.obj2Json()
        webview.evaluateJavascript(quickCallJs("userLogin", json), null)
    }

    fun onPauseInsta(webview: WebView) {
        webview.evaluateJavascript(quickCallJs("pauseInsta"), null)
    }

    fun onPlayInsta(webview: WebView) {
        webview.evaluateJavascript(quickCallJs("playInsta"), null)
    }

    fun onGoBack(webview: WebView) {
        webview.evaluateJavascript(quickCallJs("goBack"), null)
    }

    fun onSendInsta(webview: WebView, json: String) {
        webview.evaluateJavascript(quickCallJs("sendInsta", json), null)
        LogUtils.e("选中的图片 onSendInsta = $json")
    }

    fun onWebViewJump(webview: WebView, url: String) {
        LogUtils.e("通知当前webview进行跳转：$url")
        webview.evaluateJavascript(quickCallJs("jumpUrl", url), null)
    }

    fun onChangeRegion(webview: WebView) {
        webview.evaluateJavascript(quickCallJs("changeRegion", RegionManageUtil.getRegionSP().region_code), null)
    }

    fun onNotiPermissionListener(webview: WebView) {
        // With no context the result is false. Since "true" or "false" is not JSON, the page
        // receives it as a string.
        val result = webview.context?.let {
            XXPermissions.isGranted(it, "android.permission.NOTIFICATION_SERVICE")
        } ?: false
        webview.evaluateJavascript(quickCallJs("onNotiPermissionListener", "$result"), null)
    }

    fun setLocalStorage(webview: WebView, key: String, value: String) {
        // Key and value are both quoted so any quotes or backslashes in them stay inside the JS
        // string literals.
        val js = "window.localStorage.setItem(${JSONObject.quote(key)},${JSONObject.quote(value)});"
        webview.evaluateJavascript(js, null)
    }

}
