/*
 * Hosts one web-view fragment that opens the insta home path, carrying the optional
 * "insta_deep_link" extra from the launching intent, and routes web-view bus events and the back
 * key to that fragment. A "jumpUrl" event sends its JSON to the fragment's web view, and
 * "webViewFinish" closes the activity.
 */
package lib.component.insta.page.main

import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Route
import lib.base.business.base.BusinessActivity
import lib.base.business.bus.WebViewEvent
import lib.base.business.utils.webview.SWInnerWebViewFragment
import lib.base.business.utils.webview.WebViewUtils
import lib.base.common.bus.RxBus
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.webview.JumpUrlInfo
import lib.component.insta.R

@Route(path = "/insta/container")
class InstaMainActivity : BusinessActivity() {
    override fun getLayoutId() = R.layout.insta_activity_insta

    private var rootFragment: SWInnerWebViewFragment? = null
    override fun initData() {
        val jumpUrlInfo = JumpUrlInfo(
            pathname = "/insta/home",
            deeplink = intent.getStringExtra("insta_deep_link") ?: ""
        )

        // 加载fragment
        rootFragment = SWInnerWebViewFragment.newInstance(jumpUrlInfo.obj2Json())
        // rootFragment is kept in a field so the bus handler and onKeyDown below can reach the
        // same web view later.
        rootFragment?.let { instaFragment ->
            loadRootFragment(R.id.layout_load_fragment, instaFragment)
        }

        // If toFlowable returns null, the safe calls skip the subscription. Events that arrive
        // while the fragment has no web view are dropped. The subscription is added to
        // mCompositeDisposable.
        RxBus.getDefault().toFlowable(WebViewEvent::class.java)?.observeOn(SchedulerUtils.mainThread())?.subscribe {
            when (it.status) {
                "jumpUrl" -> {
                    rootFragment?.getWebView()?.let { webView ->
                        WebViewUtils.onWebViewJump(webView, it.json)
                    }
                }

                "webViewFinish" -> {
                    finish()
                }
            }
        }?.addTo(mCompositeDisposable)
    }

    /**
     * Back is consumed, and WebViewUtils.onGoBack decides what it does, only while the fragment
     * has a web view. Otherwise, and for every other key, the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        rootFragment?.getWebView()?.let {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //处理返回键事件
                WebViewUtils.onGoBack(it)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
