/*
 * Shows a help page in a WebView, with two buttons that each log an event and then route to a
 * consult-selection page or a service-record page. The page URL is built from the web host, the
 * saved region code and the current locale language, then passed through ServerSetting.redirect
 * before loading. A custom WebViewClient hands tel: and mailto: links to system apps and lets
 * every other link load in the view. Two JS bridge handlers are registered: "schemeTo" opens an
 * in-app scheme, and "initWebInfo" replies with web info. Back presses walk the web history first,
 * and pause, resume and destroy are forwarded to the WebView.
 */
package lib.component.user.page.faq

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.alibaba.android.arouter.facade.annotation.Route

import lib.base.business.base.BusinessActivity
import lib.base.business.http.CMHttpManager
import lib.base.business.utils.goDestroy
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.webview.WebViewUtils
import lib.base.common.http.ServerSetting
import lib.base.common.utils.LogUtils
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.component.user.R

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 帮助与反馈
 */
@Route(path = "/user/faq/main")
class UserFAQActivity : BusinessActivity() {

    override fun getLayoutId() = R.layout.user_activity_faq
    override fun initData() {
        mBarTitle?.text = getString(R.string.contact_us_title)
        mBarTitle?.isVisible = true
        initWebview()
        //联系客服
        findViewById<TextView>(R.id.go_customer_service).setSingleClickListener {
            log_tab_customer_service_click()
            RouterUtils.getInstance().build("/user/faq/select_consult")?.navigation()
        }
        findViewById<ConstraintLayout>(R.id.go_service_records).setSingleClickListener {
            log_tab_service_records_click()
            RouterUtils.getInstance().build("/user/faq/service_record")?.navigation()
        }
    }

    private fun initWebview(){
        //处理加载网页后，点击网页里面的链接，不会调用系统的相应的应用处理，导致无效链接的问题。
        findViewById<WVJBWebView>(R.id.container_faq).webViewClient = object : WebViewClient(){
            // Returns true when the link was handled here, so the WebView does not load it, and
            // false to let the WebView load it. If starting the intent throws, for example when no
            // app can handle it, the error is logged and true is still returned, so the link is
            // not loaded in the page.
            private fun handleUri(uri: Uri): Boolean {
                return try {
                    when(uri.scheme) {
                        "tel" -> { // 通过系统的拨打电话界面进行拨打。
                            startActivity(Intent(Intent.ACTION_DIAL, uri))
                            true
                        }

                        "mailto" -> { // 使用系统的邮件来发送邮件。
                            startActivity(Intent(Intent.ACTION_SENDTO, uri))
                            true
                        }else -> false
                    }
                }catch (e:Throwable){
                    LogUtils.log("handleUri error")
                    e.printStackTrace()
                    true
                }
            }

            // The request-based overload is the one called on API 24 and above, and the String
            // overload on older versions. Both go through handleUri, so links behave the same on
            // every version.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return handleUri(request.url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUri(Uri.parse(url))
            }
        }

        // Navigates only when the scheme is not blank and the host of the page now shown equals
        // the host of the redirected web-host root URL. This keeps pages that have moved to
        // another host from triggering in-app jumps. The response callback is never answered.
        findViewById<WVJBWebView>(R.id.container_faq).registerHandler("schemeTo") { jsonObject: JSONObject, _: WVJBWebView.WVJBResponseCallback<Any?>? ->
            jsonObject.optString("scheme").takeIf { it.isNotBlank() && Uri.parse(findViewById<WVJBWebView>(R.id.container_faq).url ?: "").host ==
                    Uri.parse(ServerSetting.redirect("https://${CMHttpManager.getInstance().webHost()}/")).host }?.let {
                LogUtils.log("WVJBWebView schemeTo:${it}")
                IntentUtils.jump(it)?.navigation()
            }
        }
        // Ignores the incoming data and answers through the callback with
        // WebViewUtils.getWebInfo().
        findViewById<WVJBWebView>(R.id.container_faq).registerHandler("initWebInfo") { data: Any?, n: WVJBWebView.WVJBResponseCallback<Any?> ->
            LogUtils.log("WVJBWebView initWebInfo")
            n.onResult(WebViewUtils.getWebInfo())
        }

        val url = StringBuilder().apply {
            append("https://")
            append(CMHttpManager.getInstance().webHost())
            append("/${RegionManageUtil.regionSP.region_code}")
            append("/${LocalManageUtil.getLocale().language}")
            append("/faq")
            append("?external=true")
        }.toString()
        LogUtils.log("goByWebUrl:$url")
        findViewById<WVJBWebView>(R.id.container_faq).loadUrl(ServerSetting.redirect(url))
    }

    /**
     * Both log helpers send a JSON object holding only an "event" name.
     */
    private fun log_tab_customer_service_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            this.put("event","tab_customer_service_click")
        })
    }

    private fun log_tab_service_records_click(){
        LogEventUtils.getInstance().log(JSONObject().apply {
            this.put("event","tab_service_records_click")
        })
    }

    /**
     * Goes back inside the WebView while it has history and only then falls back to normal
     * activity back. The ?: branch covers the case where the view lookup returns null.
     */
    override fun onBackPressedSupport() {
        findViewById<WVJBWebView>(R.id.container_faq)?.apply {
            if(this.canGoBack()){
                this.goBack()
            }else{
                super.onBackPressedSupport()
            }
        }?:run {
            super.onBackPressedSupport()
        }
    }

    /**
     * The WebView is torn down before the activity's own teardown runs.
     */
    override fun onDestroy() {
        findViewById<WVJBWebView>(R.id.container_faq).goDestroy()
        super.onDestroy()
    }

    /**
     * Pause and resume are forwarded so the WebView stops and restarts its work along with the
     * activity.
     */
    override fun onPause() {
        findViewById<WVJBWebView>(R.id.container_faq).onPause()
        super.onPause()
    }

    override fun onResume() {
        findViewById<WVJBWebView>(R.id.container_faq).onResume()
        super.onResume()
    }
}
