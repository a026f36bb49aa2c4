/*
 * Activity reached through the router path /webview/activity. It reads an optional title and a URL
 * from the intent extras and builds an AgentWebview in the container layout. Its lifecycle events
 * are forwarded to AgentWeb, and Back moves through web history before leaving the screen.
 */
package lib.base.business.utils.webview

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.R
import lib.base.business.base.BusinessActivity

@Route(path = "/webview/activity")
class WebActivity: BusinessActivity() {
    companion object {
        const val TITLE = "webpage_title"
        const val URL = "url"
    }
    var mAgentWeb: AgentWebview? = null
    var mWebView: WebView? = null
    var mUrl = ""

    override fun getLayoutId(): Int = R.layout.activity_webview

    override fun initData() {
        // The title bar appears only for a non-blank title; otherwise it keeps the layout's
        // default visibility.
        intent.getStringExtra(TITLE)?.takeIf { it.isNotBlank() }?.apply {
            findViewById<View>(R.id.webview_title).visibility = View.VISIBLE
            mBarTitle?.text = this
            mBarTitle?.visibility = View.VISIBLE
        }
        // A missing URL becomes an empty string, which is still passed to AgentWebview.
        mUrl = intent.getStringExtra(URL) ?: ""
        initAgentWeb()
    }

    fun initAgentWeb() {
        val parent = findViewById<LinearLayout>(R.id.container)
        mAgentWeb = AgentWebview(this, parent, mUrl)
        mWebView = mAgentWeb?.agentWeb?.webCreator?.webView
    }

    /**
     * apply returns the non-null WebView, so the elvis branch runs only when mWebView is null.
     * Otherwise Back pops web history and falls through to the default only at the first page.
     */
    override fun onBackPressedSupport() {
        mWebView?.apply {
            if (canGoBack()){
                goBack()
            }else{
                super.onBackPressedSupport()
            }
        }?: super.onBackPressedSupport()
    }

    /**
     * AgentWeb is resumed before the activity's own onResume, and onPause and onDestroy likewise
     * forward before calling super.
     */
    override fun onResume() {
        mAgentWeb?.agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }


    override fun onPause() {
        mAgentWeb?.agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mAgentWeb?.agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
