/*
 * Loads the web app into a WebView and takes over every app-scheme link the page tries to open,
 * routing it through IntentUtils. RxBus events reach the page through WebViewUtils calls. The
 * jumpjson argument is parsed in onViewCreated but passed to the page only when a ready event
 * arrives. mWebView exists from onViewCreated until onDestroyView, and each bus handler returns
 * early while it is null.
 */
package lib.base.business.utils.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import lib.base.business.R
import lib.base.business.base.AlbumImageEngine
import lib.base.business.base.BusinessFragment
import lib.base.business.bus.LoginEvent
import lib.base.business.bus.WebViewEvent
import lib.base.business.utils.goDestroy
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.bus.RxBus
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.webview.InstaInfo
import lib.common.datasource.entity.webview.JumpUrlInfo

/**
 * The in-app web container (the Cordova web app at WebViewUtils.launchUrl). The page talks to the
 * app through app-scheme links (IntentUtils.jump: webViewReady, refreshCart, webViewFinish, ...),
 * and the app answers through WebViewUtils' JS calls: initWeb with the page to show (jumpjson),
 * userLogin, refreshCart, changeRegion, sendInsta with a post to publish (postInsta).
 */
class SWInnerWebViewFragment : BusinessFragment() {

    private var mWebView: WebView? = null
    /**
     * Empty until onViewCreated parses the arguments; onWebViewReady receives whatever is held
     * when the ready event comes.
     */
    private var jumpUrlInfo = JumpUrlInfo()

    override fun getLayoutId(): Int = R.layout.fragment_inner_webview

    fun getWebView(): WebView? = mWebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or blank argument gives an empty JumpUrlInfo rather than an attempt to parse
        // nothing.
        jumpUrlInfo = arguments?.getString(WebViewUtils.JUMPJSON)?.takeIf { it.isNotBlank() }
            ?.json2Obj(JumpUrlInfo::class.java) ?: JumpUrlInfo()
        mWebView = view.findViewById<WebView>(R.id.inner_webview).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Page scripts reach this object under the name given here, so that string is part of
            // the contract with the web app.
            addJavascriptInterface(CMJavascriptInterface(), "CMJavascriptInterface")
            // Both overloads go through handle, because newer platform levels call the
            // WebResourceRequest form and older ones call the String form.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    handle(request.url.toString())

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handle(url)
            }
            loadUrl(WebViewUtils.launchUrl)
        }
    }

    private fun handle(url: String): Boolean {
        // Returning false lets the WebView load ordinary links itself. App-scheme links are always
        // consumed, even when IntentUtils.jump yields null, so the WebView never tries to load
        // them.
        if (!url.startsWith(SchemeAddress.SCHEME)) return false
        IntentUtils.jump(url)?.navigation(activity)
        return true
    }

    override fun initData() {
        // The service is looked up once. When the lookup yields null, ready and login events leave
        // the page untouched.
        val userService = RouterUtils.instance.navigation(UserInfoService::class.java)
        addSubscribe(RxBus.getDefault().toFlowable(WebViewEvent::class.java)
            .observeOn(SchedulerUtils.mainThread())
            .subscribe { event ->
                val webView = mWebView ?: return@subscribe
                when (event.status) {
                    // Both ready statuses lead to the same call, which sends the held jumpUrlInfo
                    // and the user data.
                    SchemeAddress.WEBVIEWREADY, SchemeAddress.ANDROID_WEBVIEW_READY ->
                        userService?.let { WebViewUtils.onWebViewReady(webView, jumpUrlInfo, it) }
                    WebViewEvent.REFRESHCART -> WebViewUtils.onRefreshCart(webView)
                    WebViewEvent.REFRESHORDER -> WebViewUtils.onRefreshOrder(webView)
                    WebViewEvent.CHANGEREGION -> WebViewUtils.onChangeRegion(webView)
                    WebViewEvent.POSTINSTA -> WebViewUtils.onSendInsta(webView, event.json)
                    SchemeAddress.OPENGALLERY -> openGallery()
                }
            })
        // Only LOGINSUCCESS events pass the filter, and each one pushes the user to the page.
        addSubscribe(RxBus.getDefault().toFlowable(LoginEvent::class.java)
            .observeOn(SchedulerUtils.mainThread())
            .filter { it.status == LoginEvent.LOGINSUCCESS }
            .subscribe { event ->
                val webView = mWebView ?: return@subscribe
                userService?.let { WebViewUtils.onUserLogin(webView, it) }
            })
    }

    /** The page's openGallery: the picked pictures go to the post editor, which hands the post back as postInsta. */
    private fun openGallery() {
        // Nothing opens while the fragment is detached from an activity; setCount(9) limits the
        // pick to nine pictures.
        EasyPhotos.createAlbum(activity ?: return, true, false, AlbumImageEngine.getInstance()).setCount(9)
            .start(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    // A null result gives an empty image list, and the post editor still opens
                    // with it.
                    val info = InstaInfo(imageUrls = ArrayList(photos.orEmpty().map { it.path }))
                    RouterUtils.instance.build("/insta/post").withString("intent_insta_info", info.obj2Json()).navigation(activity)
                }

                override fun onCancel() {}
            })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Visibility changes are forwarded only while the WebView exists.
        mWebView?.let { WebViewUtils.onWebviewVisible(it) }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mWebView?.let { WebViewUtils.onWebviewInvisible(it) }
    }

    override fun onDestroyView() {
        // The WebView is torn down first and then nulled, so bus events arriving after the view is
        // gone return early instead of reaching a destroyed WebView.
        mWebView.goDestroy()
        mWebView = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The JSON travels in the arguments Bundle, which the platform restores when the fragment
         * is re-created.
         */
        fun newInstance(jumpJson: String): SWInnerWebViewFragment =
            SWInnerWebViewFragment().apply {
                arguments = Bundle().apply { putString(WebViewUtils.JUMPJSON, jumpJson) }
            }
    }
}
