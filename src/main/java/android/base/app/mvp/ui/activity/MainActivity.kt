/*
 * Hosts the app's main screen: a bottom DslTabLayout whose item views are built by one of the
 * set*Tabs methods, paired with a view pager holding one fragment per tab from mTabFragments.
 * initData subscribes to MainTabEvent on the bus, builds tabs and pages in initViews, then runs
 * pending navigations in jump: a scheme from the launch intent, a scheme kept from before a
 * restart, and saved cart entries. Selecting a tab restyles the item views, switches the pager,
 * writes the index into the intent extra "intent_main_tab" and starts or stops the popup delayer.
 * onNewIntent replays tab, scheme and login requests from a later intent onto this same instance.
 */
package android.base.app.mvp.ui.activity

import android.base.app.CmMainModule
import android.base.app.R
import android.base.app.mvp.presenter.MainPresenter
import android.base.app.mvp.ui.adapter.ViewPagerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import c.ComponentInjector

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.angcyo.tablayout.DslTabLayout

import app.contract.MvpContract

import app.di.AppComponent

import com.hjq.permissions.XXPermissions

import lib.base.business.base.BusinessFragment
import lib.base.business.base.BusinessMvpActivity
import lib.base.business.base.NullFragment
import lib.base.business.base.dialog.SettingNotificationsDialog
import lib.base.business.base.widget.FSShoppingCartButton
import lib.base.business.bus.MainTabEvent
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.cart.CartUtil
import lib.base.business.utils.ddl.GADeferredDeepLinkUtils
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.popup.PopupManager
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.base.widget.DisableScrollViewPager
import lib.base.common.bus.RxBus
import lib.base.common.utils.LogUtils
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.commom.router.RouterUtils
import lib.component.cart.page.main.CartMainFragment
import lib.component.goods.page.home.HomePageV2Fragment
import lib.component.user.page.UserMainFragment

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * 首页
 */
@Route(path = "/android/main")
class MainActivity : BusinessMvpActivity<MainPresenter>(), MvpContract.ContractView {

    /**
     * Fragments must be added in the same order as the tab item views, because one tab index
     * serves as the pager page and as the index into this list in onTabSelected.
     */
    private val mTabFragments = ArrayList<BusinessFragment>();

    override fun setupActivityComponent(appComponent: AppComponent) {
        ComponentInjector.builder()
                .appComponent(appComponent)
                .cmMainModule(CmMainModule(this))
                .build()
                .inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {

        // The index is written into the intent before the tab layout moves, so later reads of
        // intent_main_tab agree with the shown tab; the !! throws if the bus returns null for this
        // event type.
        mCompositeDisposable.add(
            RxBus.getDefault().toFlowable(MainTabEvent::class.java)?.observeOn(SchedulerUtils.mainThread())!!
            .subscribe {
                intent.putExtra("intent_main_tab", it.tab)
                findViewById<DslTabLayout>(R.id.bottom_layout).setCurrentItem(it.tab)
            })

        initViews()

        jump()
    }

    private fun jump() {

        // Constructed only for its side effects; the instance is not kept.
        GADeferredDeepLinkUtils(this)

        var schemeSP = intent.getStringExtra("intent_main_scheme")
        // Null and whitespace-only values both become null, so only a non-blank scheme reaches
        // IntentUtils.jump; a null result from jump means nothing is navigated.
        schemeSP = if(schemeSP == null)null else if (schemeSP.isBlank())null else schemeSP
        schemeSP?.let {
            IntentUtils.jump(it)?.navigation()
        }
        //从重启前获取参数
        LogUtils.e("SchemeAddress.getRestartSchemeSP() = " + SchemeAddress.restartSchemeSP)
        // The saved scheme is reset to "" before navigating, so it is consumed once and the blank
        // check skips it on later launches.
        var sp: String? = SchemeAddress.restartSchemeSP
        sp = if(sp == null)null else if (sp.isBlank())null else sp
        sp?.let {
            SchemeAddress.restartSchemeSP = ""
            IntentUtils.jump(it)?.navigation()
        }

        // An empty list counts as none; stored entries are cleared before opening the cart
        // container, so the checkout hand-off runs once per save.
        val cartEntries = CartUtil.getCartEntries().let { if (it.isEmpty()) null else it }
        cartEntries?.let {
            CartUtil.setCartEntries("")
            RouterUtils.getInstance().build("/cart/container").withStringArrayList("cart_checkout_entry_keys", it).navigation()
        }
    }

    private fun initViews() {

        when {
            // Free-shipping order is home, optional insta, me, cart; fragments are added before
            // setFSTabs because its width calculation divides by mTabFragments.size - 1, and cart
            // stays last to match its fixed-width item.
            GwUtils.freeShippingStyle() -> {
                //首页
                mTabFragments.add(HomePageV2Fragment())
                // If routing does not yield a BusinessFragment, NullFragment is added instead so
                // the page count still matches the tab count.
                if (GwUtils.hasInstaModule()) {
                    //insta
                    mTabFragments.add(RouterUtils.getInstance().build("/insta/main")?.navigation() as? BusinessFragment?: NullFragment())
                }
                //我的
                mTabFragments.add(UserMainFragment())
                //购物车
                mTabFragments.add(CartMainFragment())

                setFSTabs()
            }
            else -> {

                when("haffprice"){
                    "haffprice" -> {
                        setHPTabs()
                    }
                    else -> {
                        setTabs()
                    }
                }

                //首页
                mTabFragments.add(HomePageV2Fragment())

                // Order here is home, optional insta, cart, me, which matches the title and
                // animation arrays in setHPTabs.
                if (GwUtils.hasInstaModule()) {
                    //insta
                    mTabFragments.add(RouterUtils.getInstance().build("/insta/main")?.navigation() as? BusinessFragment?: NullFragment())
                }

                //购物车
                mTabFragments.add(CartMainFragment())

                //我的
                mTabFragments.add(UserMainFragment())
            }
        }

        findViewById<DisableScrollViewPager>(R.id.viewpager).apply {
            adapter = ViewPagerAdapter(supportFragmentManager,mTabFragments)
        }
        findViewById<DisableScrollViewPager>(R.id.viewpager).currentItem = 0
        // Setting the limit to the page count keeps every created page alive, so switching tabs
        // does not rebuild fragments.
        findViewById<DisableScrollViewPager>(R.id.viewpager).offscreenPageLimit = mTabFragments.size
        findViewById<DslTabLayout>(R.id.bottom_layout).apply {

            configTabLayoutConfig {
                // Called for each item with its selection state; child 0 is a GIF or the cart
                // button, child 1 the Lottie view, child 2 the label, matching the inflated item
                // layouts, and only the selected item's call reaches onTabSelected.
                onStyleItemView = { itemView, index, select ->

                    (itemView as? ViewGroup)?.apply {
                        (getChildAt(0) as? GifImageView)?.let { gifView ->
                            (gifView.drawable as? GifDrawable)?.apply {
                                // A selected GIF plays one loop starting 4 ms in and is shown; an
                                // unselected one is hidden and stopped.
                                if (select) {
                                    setLoopCount(1)
                                    seekTo(4)
                                    start()
                                    gifView.visibility = View.VISIBLE
                                } else {
                                    gifView.visibility = View.INVISIBLE
                                    stop()
                                }
                            }
                        }
                        (getChildAt(1) as? LottieAnimationView)?.apply {
                            if (select) {
                                playAnimation()
                            } else {
                                cancelAnimation()
                                // Resetting to 0 makes the next selection play the animation from
                                // its start.
                                setProgress(0f)
                            }
                        }
                        (getChildAt(2) as? TextView)?.apply {
                            if (select) {
                                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.cm_p3_4c))
                            } else {
                                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.cm_s1_8b))
                            }
                        }
                        (getChildAt(0) as? FSShoppingCartButton)?.toogle(select)
                    }

                    if (select) onTabSelected(index)
                }

            }
        }

        //通知权限检查，最多每天提示一次
        try {
            // The stored value drives the prompt: -1 means never stored, so 0 is written and no
            // prompt shows; 0 means eligible on the next call; otherwise at least 86,400,000 ms
            // must have passed. Example: last shown at T, now T+23h skips; at T+25h without
            // permission the dialog shows and now is stored. When permission is granted, the time
            // is not updated.
            val notificationKey = "sp_home_check_notification_time"
            val lastCheckTime = SPUtils.getInstance().getLong(notificationKey, -1)

            if (lastCheckTime == -1L) {
                SPUtils.getInstance().putLong(notificationKey,0)
                LogUtils.d("checkNotification first")

            } else if (lastCheckTime != 0L && TimeUtils.getNowMills() - lastCheckTime < 24 * 60 * 60 * 1000) {
                LogUtils.d("checkNotification not in time")

            } else if (!XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE")) {
                
                LogUtils.d("checkNotification ask for permission and record time")
                SPUtils.getInstance().putLong(notificationKey,TimeUtils.getNowMills())
                SettingNotificationsDialog(this, "home").show()
            } else {
                LogUtils.d("checkNotification permission granted")
            }

        } catch (e: Throwable) {
            // Any failure from preferences, the permission check or the dialog is printed and
            // swallowed so view setup still completes.
            e.printStackTrace()
        }

    }

    private fun onTabSelected(index : Int) {

        // Indices outside 0 until mTabFragments.size are ignored, so nothing is recorded or
        // switched.
        if (index < 0) {
            return
        }

        if (index >= mTabFragments.size) {
            return
        }

        intent.putExtra("intent_main_tab", index)

        // Only the first tab runs the popup delayer; selecting any other tab stops it.
        if (index == 0) {

           this?.let { PopupManager.startPopDelayer(it) }

       } else {

            PopupManager.stopPopDelayer()
        }

        findViewById<DisableScrollViewPager>(R.id.viewpager).currentItem = index

        // Runs only when the selected page is the user fragment and mPresenter is non-null; any
        // error is ignored.
        try {
            if (mTabFragments[index] is UserMainFragment) {
                mPresenter?.log_view_me()
            }
        } catch (e: Throwable) {

        }


    }

    private fun setFSTabs() {

        // Equal widths are turned off so the explicit widths passed below take effect.
        findViewById<DslTabLayout>(R.id.bottom_layout).itemIsEquWidth = false
        findViewById<DslTabLayout>(R.id.bottom_layout).setPadding(24F.dp(),0,0,0)

        val screenWidth = ScreenUtils.getScreenWidth(this)
        val cartWidth = 120F.dp()
        // Width left after the cart item and left padding is shared by the non-cart items.
        // Example: screen width 1080 with cart width plus padding totalling 432 and 4 fragments
        // gives w = (1080 - 432) / 3 = 216; initViews always adds at least three fragments first,
        // so the divisor is never zero.
        val w = (screenWidth - cartWidth - 24F.dp())/(mTabFragments.size - 1)

        //首页
        findViewById<DslTabLayout>(R.id.bottom_layout).addView(View.inflate(this, R.layout.view_home_bottom_item_fs, null).apply {
            (this as? ViewGroup)?.let {
                val lottieAnimationView = it.getChildAt(1) as? LottieAnimationView
                lottieAnimationView?.setAnimation(R.raw.lottie_hp_tab_home)
            }
        }, DslTabLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Selecting the home item right after adding it makes tab 0 the initial selection.
        findViewById<DslTabLayout>(R.id.bottom_layout).setCurrentItem(0)

        //insta
        if (GwUtils.hasInstaModule()) {
            findViewById<DslTabLayout>(R.id.bottom_layout).addView(View.inflate(this, R.layout.view_home_bottom_item_fs, null).apply {
                (this as? ViewGroup)?.let {
                    val lottieAnimationView = it.getChildAt(1) as? LottieAnimationView
                    lottieAnimationView?.setAnimation(R.raw.lottie_hp_tab_insta)
                }
            }, DslTabLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        //我的
        findViewById<DslTabLayout>(R.id.bottom_layout).addView(View.inflate(this, R.layout.view_home_bottom_item_fs, null).apply {
            (this as? ViewGroup)?.let {
                val lottieAnimationView = it.getChildAt(1) as? LottieAnimationView
                lottieAnimationView?.setAnimation(R.raw.lottie_hp_tab_me)
            }
        }, DslTabLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT))

        //购物车
        findViewById<DslTabLayout>(R.id.bottom_layout).addView(View.inflate(this, R.layout.view_home_bottom_item_fs_cart, null), DslTabLayout.LayoutParams(cartWidth, ViewGroup.LayoutParams.MATCH_PARENT))

    }

    private fun setHPTabs() {
        // titles and lotties must have equal length and the same order, since the loop runs over
        // lotties.size and reads titles with the same index.
        val titles = if (GwUtils.hasInstaModule()) {
            intArrayOf(R.string.hmoe_page_bottom_button1, R.string.hmoe_page_bottom_button3, R.string.cart_icon_all, R.string.hmoe_page_bottom_button4)
        } else {
            intArrayOf(R.string.hmoe_page_bottom_button1, R.string.cart_icon_all, R.string.hmoe_page_bottom_button4)
        }

        val lotties = if (GwUtils.hasInstaModule()) {
            intArrayOf(R.raw.lottie_hp_tab_home, R.raw.lottie_hp_tab_insta, R.raw.lottie_hp_tab_cart, R.raw.lottie_hp_tab_me)
        } else {
            intArrayOf(R.raw.lottie_hp_tab_home, R.raw.lottie_hp_tab_cart, R.raw.lottie_hp_tab_me)
        }

        for (i in 0 until lotties.size) {
            findViewById<DslTabLayout>(R.id.bottom_layout).addView(View.inflate(this, R.layout.view_home_bottom_item, null).apply {
                (this as? ViewGroup)?.let {
                    val lottieAnimationView = it.getChildAt(1) as? LottieAnimationView
                    lottieAnimationView?.setAnimation(lotties[i])
                }
                // Inside apply the receiver is the inflated item, so this finds the label in that
                // item, not in the activity layout.
                findViewById<TextView>(R.id.item_name).text = getString(titles[i])
            }, DslTabLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

    }

    private fun setTabs() {

        val titles = intArrayOf(R.string.hmoe_page_bottom_button1, R.string.cart_icon_all, R.string.hmoe_page_bottom_button2)

        val lotties = intArrayOf(R.raw.lottie_tab_home, R.raw.lottie_tab_cart, R.raw.lottie_tab_me)

        for (i in 0 until lotties.size) {
            findViewById<DslTabLayout>(R.id.bottom_layout).addView(View.inflate(this, R.layout.view_home_bottom_item, null).apply {
                (this as? ViewGroup)?.let {
                    val lottieAnimationView = it.getChildAt(1) as? LottieAnimationView
                    lottieAnimationView?.setAnimation(lotties[i])
                }
                findViewById<TextView>(R.id.item_name).text = getString(titles[i])
            }, DslTabLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                layoutConvexHeight = 8f.dp()
            })

        }
    }

    /**
     * Left empty, so this activity does no status bar setup of its own.
     */
    override fun setStatusBar() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme is set before super.onCreate so it is in place when the base class builds the
        // views.
        setTheme(R.style.SWAppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when(keyCode){
            // The back key and onBackPressedSupport both go to exitApp, which only finishes this
            // activity.
            KeyEvent.KEYCODE_BACK->{
                exitApp()
                return false
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    private fun exitApp(){
        finish()
    }

    override fun onBackPressedSupport() {
        exitApp()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        LogUtils.e("onNewIntent")
        // Replacing the stored intent makes later reads of intent, such as in onTabSelected and
        // the bus handler, use this new one.
        setIntent(intent)
        intent?.apply {
            //重新跳转 tab
            (mTabFragments.size-1).takeIf { it > 0 }?.let {
                val i = getIntExtra("intent_main_tab", -1)
                if (i >= 0 && i <= it) {
                    findViewById<DslTabLayout>(R.id.bottom_layout).setCurrentItem(i)
                }
            }
            //新的 scheme
            getStringExtra("intent_main_scheme")?.let {
                if (it.isBlank()) null else it
            }?.apply {
                IntentUtils.jump(this)?.navigation()
            }
            //需要登陆
            getBooleanExtra("intent_need_login", false).takeIf { it }?.apply{
                IntentUtils.onLogin()?.navigation()
            }
        }

        // Runs on every new intent, after the tab, scheme and login handling above.
        PopupManager.getPopup(this)
    }
}
