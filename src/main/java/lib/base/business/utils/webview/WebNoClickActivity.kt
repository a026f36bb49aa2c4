/*
 * Shows a URL in a full-size, bottom-anchored window whose WebView ignores all touches. The sheet
 * can be dismissed with the close button or by sliding it down. initData reads the "url" extra
 * into mUrl first, because initView and initWebView both read it. It then sizes the window, binds
 * the header and slide gesture, and finally loads the page. The Slidr handle created in initView
 * is shared with the ScrollView listener, which locks and unlocks it as the content scrolls.
 */
package lib.base.business.utils.webview

import android.graphics.Bitmap
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrPosition

import lib.base.business.R
import lib.base.business.base.BusinessActivity
import lib.base.business.utils.goDestroy
import lib.base.common.http.ServerSetting
import lib.base.common.utils.LogUtils

import com.r0adkll.slidr.model.SlidrInterface
import com.r0adkll.slidr.model.SlidrConfig

@Route(path = "/webview_noclick/activity")
class WebNoClickActivity : BusinessActivity() {
    /**
     * Stays "" when the extra is absent. It is shown raw in the header but loaded only after
     * passing through ServerSetting.redirect.
     */
    var mUrl: String = ""

    /**
     * Null until initView attaches Slidr, so the scroll listener uses safe calls.
     */
    private var slideView: SlidrInterface? = null

    override fun finish() {
        super.finish()
        // Applied after super.finish so it replaces the default close transition, including when
        // the close button calls finish().
        overridePendingTransition(R.anim.no_anim, R.anim.bottom_out)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview_noclick
    }

    override fun initData() {
        mUrl = intent.getStringExtra(URL) ?: ""
        LogUtils.e("Webview = $mUrl")

        initWindow()
        initView()
        initWebView()
    }

    fun initWebView() {
        findViewById<WebView>(R.id.webView).loadUrl(ServerSetting.redirect(mUrl))
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Consume every touch so the page cannot be interacted with
        findViewById<WebView>(R.id.webView).setOnTouchListener { v, event -> true }
        // Both onPageCommitVisible and onPageFinished hide the loading indicator, so it disappears
        // at whichever comes first; the later call simply repeats the hide.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtils.e("Webview = onPageStarted")
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.e("Webview = onPageFinished")
                hideLoading()
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                LogUtils.e("Webview = onPageCommitVisible")
                hideLoading()
            }
        }
    }

    fun initView() {
        findViewById<TextView>(R.id.tv_url).text = mUrl
        findViewById<ImageView>(R.id.btn_close).setOnClickListener { finish() }

        // Transparent scrim colour and zero start alpha mean that sliding the sheet away from the
        // top dims nothing behind it.
        slideView = Slidr.attach(
            this,
            SlidrConfig.Builder()
                .scrimColor(0)
                .scrimStartAlpha(0f)
                .position(SlidrPosition.TOP)
                .build()
        )

        findViewById<ScrollView>(R.id.sv).setOnScrollChangeListener { _, _, _, _, _ ->
            if (!findViewById<ScrollView>(R.id.sv).canScrollVertically(-1)) {
                //如果不能向上滑动，就是滑动到最顶部了
                slideView?.unlock()
            } else {
                // Locking while the content is scrolled down lets downward drags scroll the
                // ScrollView instead of dismissing the activity.
                slideView?.lock()
            }
        }
    }

    /**
     * Anchors the window to the bottom and stretches it to full size.
     */
    fun initWindow() {
        val window = window
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the attributes back to the window is what applies the changed width and
        // height.
        window.attributes = lp
    }

    override fun onDestroy() {
        // The WebView is torn down before super.onDestroy, while the view is still reachable
        // through findViewById.
        findViewById<WebView>(R.id.webView).goDestroy()
        super.onDestroy()
    }

    override fun setStatusBar() {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.transparentStatusBar()
        immersionBar.init()
    }

    companion object {
        /**
         * Extra key read in initData; callers must put the URL under this key.
         */
        const val URL = "url"
    }
}
