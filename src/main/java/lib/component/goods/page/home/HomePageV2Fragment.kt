/*
 * Fragment routed at "/grouphome/home" that shows the home page. It sets up the toolbar, a
 * tap-only search entry, and a pull-to-refresh layout that LoadSir wraps for loading and retry
 * states, then asks the presenter for the page. When the presenter delivers a PgPage, showHomePage
 * first clears the previous content. If the page has a navigator, it builds a NavigatorView into
 * the container and disables pull-to-refresh. Otherwise it loads the fragment routed at
 * "/pangu/item" with the page serialized to JSON and enables refresh.
 */
package lib.component.goods.page.home

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.di2.HomePageV2DaggerComponent
import app.di.AppComponent
import java.util.HashMap
import lib.base.business.base.BusinessMvpFragment
import lib.base.business.base.widget.SignUpFloatingView
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.SimpleFragment
import lib.base.common.base.widget.EditTextImageView
import lib.base.common.utils.loadLocalGif
import lib.base.common.utils.obj2Json
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.home.PgPage
import lib.component.goods.R
import lib.component.goods.page.pangu.element.NavigatorView

@Route(path = "/grouphome/home")
class HomePageV2Fragment : BusinessMvpFragment<HomePageV2Presenter>(), HomePageV2Contract.View {

    /**
     * The current navigator, kept so reset() can destroy it. It is replaced each time a page with
     * a navigator element is shown.
     */
    private var navigatorView: NavigatorView? = null

    override fun getLayoutId(): Int {
        return R.layout.goods_fragment_home
    }

    /**
     * Called from onViewCreated after LoadSir registration. A pull-to-refresh logs the event and
     * then requests the page again.
     */
    override fun initData() {
        view!!.findViewById<SignUpFloatingView>(R.id.sign_up_floating_view).bindPage(mPage_Id)
        initHomeToolBar()
        setSwipeRefreshLayout(view!!.findViewById<SmartRefreshLayout>(R.id.refresh_goods_home))?.setOnRefreshListener {
            mPresenter.log_pull_to_refresh_activity_page()
            mPresenter.getHomePageV2()
        }
    }

    private fun initHomeToolBar() {
        view!!.findViewById<ImageView>(R.id.btn_toolbar_wallet)?.loadLocalGif(mContext, R.mipmap.ic_wallet, 1)
        view!!.findViewById<ImageView>(R.id.btn_toolbar_wallet)?.setSingleClickListener {
            IntentUtils.onWallet()?.navigation()
        }

        view!!.findViewById<ImageView>(R.id.btn_toolbar_msg)?.setSingleClickListener {
            IntentUtils.onMessage()?.navigation()
        }

        view!!.findViewById<ImageView>(R.id.btn_toolbar_right)?.setSingleClickListener {
            RouterUtils.getInstance().build("/groupcategory/category").navigation()
        }

        // The search field only acts as a button. It shows a hint from GwUtils, has no key
        // listener and cannot take focus in touch mode, so a tap opens the category page with hot
        // search enabled instead of allowing typing.
        view!!.findViewById<EditTextImageView>(R.id.et_goods_search_key)?.setHint(GwUtils.search_query_prompt())

        // setFocusable(false) is called only on API 26 and above. The key listener removal and the
        // touch-mode focus change below apply on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view!!.findViewById<EditTextImageView>(R.id.et_goods_search_key)?.setFocusable(false)
        }

        view!!.findViewById<EditTextImageView>(R.id.et_goods_search_key)?.setBackgroundResource(R.drawable.shape_background_f7_corner23)

        view!!.findViewById<TextView>(R.id.btn_goods_search_cancel)?.visibility = View.GONE
        view!!.findViewById<EditTextImageView>(R.id.et_goods_search_key)?.keyListener = null
        view!!.findViewById<EditTextImageView>(R.id.et_goods_search_key)?.isFocusableInTouchMode = false
        view!!.findViewById<EditTextImageView>(R.id.et_goods_search_key)?.setSingleClickListener {
            mPresenter.log_search_icon_click()
            RouterUtils.getInstance().build("/groupcategory/category")
                .withBoolean("intent_is_show_hot_search", true)
                .navigation()
        }

    }


    private fun reset() {
        navigatorView?.destroy()
        val parentLayout = view!!.findViewById<LinearLayout>(R.id.fragment_goods_home)
        // The container is cleared only when it holds more than one child, so a lone child view is
        // left in place.
        if (parentLayout.childCount > 1) {
            parentLayout.removeAllViews()
        }
    }

    override fun onDestroyView() {
        // reset() runs before super so that view!! is still non-null while it clears the
        // container.
        reset()
        super.onDestroyView()
    }

    override fun onPageRetry(v: View?) {
        mPresenter.getHomePageV2()
    }

    override fun onResume() {
        super.onResume()
        // The presenter's refreshHome flag decides whether each resume shows the loading state and
        // reloads the page.
        if (mPresenter.refreshHome) {
            showPageLoading()
            mPresenter.getHomePageV2()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isInited is set before LoadSir registration and initData run.
        isInited = true
        ImmersionBar.with(
            this, false
        ).apply {
            titleBar(R.id.layout_home_container)
            statusBarDarkFont(true)
            init()
        }
        if (useLoadSir()) {
            // LoadSir wraps the refresh layout returned by registerTarget. Its retry callback
            // shows the loading state and then calls onPageRetry.
            mLoadService = LoadSir.getDefault().register(registerTarget()) { v: View? ->
                showPageLoading()
                onPageRetry(v)
            }
        }
        initData()
    }

    override fun registerTarget(): Any {
        return view!!.findViewById<SmartRefreshLayout>(R.id.refresh_goods_home)
    }

    /**
     * Left empty, so all setup happens in onViewCreated instead.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
    }

    override fun useLoadSir(): Boolean {
        return true
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        HomePageV2DaggerComponent.builder().appComponent(appComponent).homePageV2Module(
            HomePageV2Module(
                this
            )
        ).build().inject(this)
    }

    override fun showHomePage(page: PgPage) {
        reset()
        page.navigator?.let { navigator ->

            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_goods_home).setEnableRefresh(false)

            // If the navigator has no element, nothing is shown, and pull-to-refresh stays
            // disabled after reset() has cleared the container.
            navigator.element?.let { element ->

                if (element.metadatas == null) {
                    element.metadatas = HashMap()
                }
                page.id?.let { element.metadatas?.put("page_id", it) }
                element.metadatas?.put("container_id", navigator.id)
                element.metadatas?.put("element_id", element.id)

                navigatorView = NavigatorView(this).apply {
                    this@apply.create(view!!.findViewById<LinearLayout>(R.id.fragment_goods_home), page)
                }
            }
        } ?: run {
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_goods_home).setEnableRefresh(true)
            // The routed fragment receives the whole page as JSON under "intent_pangu_page_data"
            // and is loaded into the same container that the navigator branch uses.
            val fragment = RouterUtils.getInstance().build("/pangu/item").navigation() as SimpleFragment
            val bundle = Bundle()
            bundle.putString("intent_pangu_page_data", page.obj2Json())
            fragment.arguments = bundle
            loadRootFragment(R.id.fragment_goods_home, fragment)
        }
    }

}
