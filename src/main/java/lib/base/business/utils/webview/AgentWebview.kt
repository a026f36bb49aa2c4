/*
 * Hosts an AgentWeb browser inside a caller-supplied parent view and starts loading the given URL,
 * after passing it through ServerSetting.redirect, as soon as it is constructed. Every URL the
 * page tries to open goes to callback, which asks IntentUtils.jump for a router Postcard. If a
 * Postcard comes back, callback opens that native screen and the WebView does not load the URL.
 * After each page finishes loading, setLocalStorage writes the device and user values listed in
 * its doc into the page's localStorage through evaluateJavascript. Callers read agentWeb and
 * mWebView only after the constructor returns.
 */
package lib.base.business.utils.webview

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.Postcard
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import lib.base.business.utils.EnvUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.SimpleActivity
import lib.base.common.http.ServerSetting
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import utils.AppInfo

/**
 * All setup runs in init, so building an instance also starts the page load.
 */
class AgentWebview(context: SimpleActivity, viewGroup: ViewGroup, url: String) {

    private var mContext: SimpleActivity? = null
    private var mWebUrl: String? = null
    var agentWeb: AgentWeb? = null
    var mWebView: WebView? = null

    /**
     * Resolved once per instance through the router path; the as cast throws if that route yields
     * anything that is not a UserInfoService.
     */
    private val mUserService = RouterUtils.instance.build("/user/service/userinfo").navigation() as UserInfoService

    /**
     * Property initializers and init blocks run in textual order, so this client already exists
     * when init passes it to setWebViewClient; moving it below init would hand over null.
     */
    var mWebViewClient = object : WebViewClient(){
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            LogUtils.e("mWebView拦截的地址2 = " + request.url)
            if (callback(request.url.toString()) != null) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        // Older string-based variant with the same rule: a URL the router recognises is consumed,
        // and anything else goes to the default handling.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            LogUtils.e("mWebView拦截的地址 = $url")
            if (callback(url) != null) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        // Runs after every finished page, including in-page navigations, so the stored values are
        // refreshed each time.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            setLocalStorage()
        }
    }

    init {
        // AgentWeb debug mode is switched on for every build type except release.
        if (!EnvUtils.isReleaseBuildType()) {
            AgentWebConfig.debug()
        }


        mContext = context
        mWebUrl = url
        // Both -1 values mean MATCH_PARENT, so the browser fills the parent.
        agentWeb = AgentWeb.with(context)//传入Activity
                .setAgentWebParent(viewGroup, LinearLayout.LayoutParams(-1, -1 ))//传入AgentWeb 的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(ServerSetting.redirect(mWebUrl))// WebUrl
        // Stays null if the AgentWeb chain yields no WebView; every later use is null-safe.
        mWebView = agentWeb?.webCreator?.webView
    }

    /**
     * Returns a non-null Postcard only when IntentUtils.jump recognises the URL, and also
     * navigates to it with mContext as a side effect. Null means the WebView should load the URL
     * itself.
     */
    fun callback(url: String): Postcard? {
        return IntentUtils.jump(url)?.also { it.navigation(mContext) }
    }


    /**
     * Clears AgentWeb's global disk cache and this instance's web cache.
     */
    fun clearCache(){
        AgentWebConfig.clearDiskCache(mContext)
        agentWeb?.clearWebCache()
    }

    /**
     *   写入 localStorage：aid、uid、os、appVersionName、appVersionCode
     */
    fun setLocalStorage(){
        // A null or empty aid is written as an empty string, so the key always exists.
        if (TextUtils.isEmpty(mUserService.aid())){
            mWebView?.evaluateJavascript("window.localStorage.setItem('aid','');", null)
        }else{
            mWebView?.evaluateJavascript("window.localStorage.setItem('aid','${mUserService.aid()}');", null)
        }
        //用户uid
        if (mUserService.isLogin())mWebView?.evaluateJavascript("window.localStorage.setItem('uid','${mUserService.getUserInfo()?.user?.id}');", null)
        else mWebView?.evaluateJavascript("window.localStorage.setItem('uid','');", null)
        //平台
        mWebView?.evaluateJavascript("window.localStorage.setItem('os','Android');", null)
        //App当前版本
        val context = ImageLoaderManager.getApp()
        mWebView?.evaluateJavascript("window.localStorage.setItem('appVersionName','${AppInfo.getAppVersionName(context)}');", null)
        //App当前版本code
        mWebView?.evaluateJavascript("window.localStorage.setItem('appVersionCode','${AppInfo. getAppVersionCode(context) }');", null)

    }
}
