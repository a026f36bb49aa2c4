/*
 * Fragment form of the web screen. It receives its URL through newInstance arguments and builds an
 * AgentWebview in the container once the view exists. Lifecycle events are forwarded to AgentWeb.
 * It also listens for login events on RxBus and rewrites the current page's localStorage when one
 * arrives.
 */
package lib.base.business.utils.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import lib.base.business.R
import lib.base.business.base.BusinessFragment
import lib.base.business.bus.LoginEvent
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils

class WebFragment : BusinessFragment() {
    companion object {
        val URL = "url"
        /**
         * The URL is stored in the arguments so that onViewCreated can read it back.
         */
        fun newInstance(url: String): WebFragment{
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString(URL, url)
            fragment.arguments = bundle
            return fragment
        }
    }

    var mAgentWeb: AgentWebview? = null
    var mWebView: WebView? = null
    var mUrl = ""
    override fun getLayoutId(): Int = R.layout.fragment_webview
    override fun initData() {
    }

    /**
     * Setup happens here instead of in initData because initAgentWeb needs the inflated view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mUrl = arguments?.getString(URL) ?: ""
        LogUtils.e("mUrl = $mUrl")
        initAgentWeb()
        doEvent()
    }



    fun initAgentWeb() {
        // Must run after the view is created, because view!! throws otherwise. The host activity
        // must be a SimpleActivity, or the cast throws.
        val parent = view!!.findViewById<LinearLayout>(R.id.container)
        mAgentWeb = AgentWebview(activity as SimpleActivity, parent, mUrl)
        mWebView = mAgentWeb?.agentWeb?.webCreator?.webView
    }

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

    /**
     * Only LoginEvents with status 0 pass the filter. Each one re-runs setLocalStorage on the page
     * already loaded without reloading it, so uid and aid reflect the new login. The subscription
     * is handed to addSubscribe. The !! throws if toFlowable or compose returns null.
     */
    fun doEvent(){
        //接收登录事件
        RxBus.getDefault().toFlowable(LoginEvent::class.java)
                ?.compose(SchedulerUtils.applySchedulers())!!
                .filter { it.status == 0 }
                .subscribe{
                    mAgentWeb?.setLocalStorage()
                }.apply {
                    addSubscribe(this)
                }
    }
}
