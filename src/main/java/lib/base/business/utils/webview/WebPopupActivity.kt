/*
 * Shows a page inside a full-size, bottom-anchored sheet hosted by AgentWebview, and can log a
 * close event. initData sizes the window and container, reads the URL and an optional close-log
 * JSON from the intent, attaches Slidr and builds AgentWebview inside the container. Scrolling of
 * the page locks or unlocks the slide-to-dismiss gesture. Pause, resume and destroy are forwarded
 * to agentWeb.webLifeCycle. Back presses go to web history first. Status-bar styling happens in
 * onCreate before super, and setStatusBar is left empty.
 */
package lib.base.business.utils.webview

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.util.XPopupUtils
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrPosition

import lib.base.business.R
import lib.base.business.base.BusinessActivity
import lib.base.business.utils.LogEventUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.dp

import org.json.JSONObject

import com.r0adkll.slidr.model.SlidrConfig

@Route(path = "/webview/popup")
class WebPopupActivity : BusinessActivity() {
    /**
     * Null when the extra is missing or not valid JSON; only a non-null value enables close
     * logging in onStop.
     */
    private var closeLogData: JSONObject? = null

    /**
     * Null until initData runs, so lifecycle and back handling use safe calls and do nothing
     * before then.
     */
    var mAgentWeb: AgentWebview? = null
    
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.bottom_out)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview_popup
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        super.onCreate(savedInstanceState)
    }

    /**
     * Empty, so the ImmersionBar setup in onCreate is the only status-bar configuration here.
     */
    override fun setStatusBar() {}

    override fun initData() {
        val window = window
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp

        // With a navigation bar present, the bottom padding comes from XPopupUtils.getNavBarHeight(). Without
        // one, it is a fixed 16 dp.
        findViewById<LinearLayout>(R.id.container).setPadding(
            0, 0, 0,
            if (ScreenUtils.hasNavigationBar(this)) {
                XPopupUtils.getNavBarHeight()
            } else {
                16f.dp()
            }
        )
        
        val layoutParams = findViewById<LinearLayout>(R.id.container).layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // The height is set only when the params are MarginLayoutParams. For example, a 2400
            // px screen with an 80 px status bar and 4 dp equal to 12 px gives 2308 px.
            layoutParams.height = ScreenUtils.getScreenHeight(this) - XPopupUtils.getStatusBarHeight() - 4f.dp()
            findViewById<LinearLayout>(R.id.container).layoutParams = layoutParams
        }
        
        // Missing URL falls back to "" and is still passed to AgentWebview.
        val loadUrl = intent.getStringExtra("intent_webview_load_url") ?: ""
        val closeLogJson = intent.getStringExtra("intent_webview_close_log_json")
        // runCatching swallows the parse exception, so malformed JSON disables logging instead of
        // crashing.
        closeLogData = closeLogJson?.let { runCatching { JSONObject(it) }.getOrNull() }

        findViewById<TextView>(R.id.tv_url).text = loadUrl
        findViewById<ImageView>(R.id.btn_close).setOnClickListener { finish() }

        val slideView = Slidr.attach(
            this,
            SlidrConfig.Builder()
                .scrimColor(0)
                .scrimStartAlpha(0f)
                .position(SlidrPosition.TOP)
                .build()
        )

        // Created after the container's padding and height are set, with the container as its
        // host.
        mAgentWeb = AgentWebview(
            this,
            findViewById<LinearLayout>(R.id.container),
            loadUrl
        )

        // If mWebView is null, no listener is attached. Locking while the page is scrolled down
        // makes downward drags scroll the page rather than dismiss.
        mAgentWeb?.mWebView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (!v.canScrollVertically(-1)) {
                //如果不能向上滑动，就是滑动到最顶部了
                slideView.unlock()
            } else {
                slideView.lock()
            }
        }
    }

    override fun onPause() {
        mAgentWeb?.agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Logs only when closeLogData parsed and logging is enabled in the ImageLoaderManager
        // config. It puts "event" and "duration" on the parsed object itself, with duration as
        // System.nanoTime() minus mStartTime.
        closeLogData?.let {
            if (ImageLoaderManager.getInstance().getConfig().logEnabled) {
                LogEventUtils.getInstance().log(
                    it.apply {
                        put("event", "close_page_link")
                        put(
                            "duration",
                            System.nanoTime() - mStartTime
                        )
                    }
                )
            }
        }
    }

    override fun onBackPressedSupport() {
        // A true result means the web view handled back itself. A false or null result, including
        // when AgentWebview was never built, falls through to default back handling.
        if (mAgentWeb?.agentWeb?.back() != true) {
            super.onBackPressedSupport()
        }
    }

}
