package start

import android.base.app.mvp.ui.activity.MainActivity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import lib.base.business.debug.DebugActivity
import lib.base.business.debug.DebugFloatingView
import lib.base.business.entity.ShareInfoParam
import lib.base.business.utils.ShareUtils
import lib.base.business.utils.webview.SWInnerWebViewActivity
import lib.base.business.utils.webview.WebPopupActivity
import lib.base.business.utils.webview.WebViewUtils
import lib.base.business.utils.webview.WebWithInitActivity
import lib.component.goods.page.goodsdetail.GoodsDetailActivity
import lib.common.datasource.database.CmDatabase
import lib.common.datasource.database.CmPoint
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.URL
import java.time.Duration
import java.util.concurrent.Executors

/** The business layer's jobs, each opened the way the app opens it, from the start against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class BusinessJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    /**
     * The same server as the one started for the class, because AppRunner.server() keeps the one
     * it started and returns it on every later call.
     */
    private val server = AppRunner.server()
    /**
     * Set by main() or directly by a test; every helper below reads it, so calling one before that
     * throws.
     */
    private lateinit var run: AppRunner

    @Before
    fun clean() {
        server.reset()
        // Clears the shopper that an earlier test signed in, such as the demo token set further
        // down.
        UserManager.getInstance().clearUserData()
    }

    /**
     * Waits up to runUntil's default 20 seconds for the main screen and asserts at once, so a
     * start that stalls fails here rather than in a later lookup.
     */
    private fun main(): AppRunner = AppRunner().launch().also { run = it; assertTrue(it.runUntil { it.current is MainActivity }) }

    /**
     * Setting the package makes AppRunner.start resolve the link to one of the app's own
     * activities instead of recording it in run.external.
     */
    private fun open(link: String) = run.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(run.app.packageName))

    /**
     * Resolves the id from its name with getIdentifier and searches the current activity;
     * run.current!! throws when no activity is open.
     */
    private fun <T : View?> view(name: String): T =
        run.current!!.findViewById(run.app.resources.getIdentifier(name, "id", run.app.packageName))

    /**
     * False when there is no activity, the id is missing or the view is hidden, so it can be
     * polled while screens change.
     */
    private fun shown(name: String) = run.current != null && view<View?>(name)?.isShown == true

    /**
     * Matches by simple class name, so a test can wait for pages whose classes this file does not
     * import.
     */
    private fun on(page: String) = run.current?.javaClass?.simpleName == page

    /** Taps the view, a second after the last tap (the app ignores taps closer than that). */
    private fun tap(v: View) {
        // Moves the main looper's clock on one second, so the app's guard against quick taps lets
        // this tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        v.performClick()
        // Runs what the click posted and starts the activities it asked for.
        run.step()
    }

    private fun tapView(name: String) = tap(view<View>(name))

    /** Taps the shown text, through the nearest view that takes taps. */
    private fun tap(text: String) {
        // Depth-first search for the first shown TextView whose text matches exactly; children of
        // a hidden view are never shown, so they never match.
        fun find(v: View): View? = if (v.isShown && v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Gives a page still loading up to five seconds to show the text; the result is ignored
        // and the next line fails with a message naming the current activity.
        run.runUntil(5_000) { find(run.current!!.window.decorView) != null }
        var v = find(run.current!!.window.decorView) ?: error("no \"$text\" on ${run.current}")
        // Climbs from the label to the first ancestor with a click listener; if none has one, the
        // cast fails when it reaches a parent that is not a View.
        while (!v.hasOnClickListeners()) v = v.parent as View
        tap(v)
    }

    /**
     * Keeps the body of each logged event whose event field equals the name; bodies without that
     * field are skipped.
     */
    private fun sent(event: String) = server.logEvents().map { it.getAsJsonObject("body") }.filter { it.get("event")?.asString == event }

    @Test
    fun aLinkOpensAStandInWebPageWhoseBridgeReachesTheAppAndTheOrdersOpenInTheWebContainer() {
        // Signed in before the app starts, so the app starts with this token and the order page
        // below can hand it on.
        UserManager.getInstance().updateUserInfo(UserInfo(token = "demo-token"), true) // the stand-in's demo shopper
        main()
        open("haffprice://webView?title=About&url=" + Uri.encode("https://www.shop.example/us/en/doc/about-us"))
        assertTrue(run.runUntil { run.current is WebWithInitActivity })
        assertEquals("About", view<TextView>("tv_toolbar_title").text.toString())
        val web = shadowOf(view<WebView>("container"))
        assertEquals(server.baseUrl() + "us/en/doc/about-us", web.lastLoadedUrl)
        assertTrue(URL(web.lastLoadedUrl).readText().contains("<h1>about us</h1>"))

        // what the page's script calls through the bridge
        val bridge = web.getJavascriptInterface("_WVJBNative")
        // Looked up by reflection because the bridge's class is not referenced here; the page's
        // script calls this with a handler name, a JSON argument and a callback id.
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
        call.invoke(bridge, "initWebInfo", "{}", "js_1")
        run.step()
        // The reply is evaluated as script keyed by the callback id js_1, and its data carries the
        // region US.
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.matches(Regex("""WebViewJavascriptBridge\._respond\("js_1",\{.*"region":"US".*""")))
        call.invoke(bridge, "schemeTo", """{"scheme":"haffprice://activitypage/summer"}""", "")
        assertTrue(run.runUntil { on("PanguContainerActivity") })

        // Me tab -> all orders: the in-app web container, which hands its page the order list once the page is ready
        repeat(2) { run.current!!.finish() } // back to the main screen
        // Lets AppRunner end the two finished pages and resume the main screen before tapping its
        // tabs.
        run.step()
        tap("Me")
        tapView("tv_view_all")
        assertTrue(run.runUntil { run.current is SWInnerWebViewActivity })
        val container = shadowOf(view<WebView>("inner_webview"))
        assertEquals(WebViewUtils.launchUrl, container.lastLoadedUrl)
        // Stands in for the page announcing it is ready by loading this app link.
        container.webViewClient.shouldOverrideUrlLoading(view<WebView>("inner_webview"), "haffprice://webViewReady")
        assertTrue(run.runUntil { container.lastEvaluatedJavascript?.startsWith("javascript:initWeb(") == true })
        // The payload handed to initWeb names the order list path and carries the token set at the
        // start of the test.
        assertTrue(container.lastEvaluatedJavascript, container.lastEvaluatedJavascript.contains(""""pathname":"/account/order"""") && container.lastEvaluatedJavascript.contains("demo-token"))

        // a coupon redeemed on the coupons page that the Me tab opens counts in the tab's header on return
        run.current!!.finish()
        run.step()
        tapView("layout_coupon")
        assertTrue(run.runUntil { on("UserCouponsActivity") })
        view<EditText>("et_code").setText("WELCOME10")
        tapView("btn_redeem")
        assertTrue(run.runUntil { server.requests().any { it.endsWith("coupon/redeem") } })
        run.current!!.finish()
        // The coupon count shown on the Me tab reads 3 once the main screen is back on top.
        assertTrue(run.runUntil { on("MainActivity") && view<TextView>("tv_coupons").text == "3" })
    }

    @Test
    fun deferredLinksOpenOnTheFirstStartAndTheItemCardSharesItsItem() {
        server.setDeferredLink("00000000-0000-0000-0000-000000000000", "item_card/p201")
        run = AppRunner()
        run.app.getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0).edit()
            .putString("deeplink", "haffprice://activitypage/summer").commit()
        run.launch()
        // the install referrer's link (ddl/scheme) and the one that Google Analytics left
        assertTrue(run.runUntil {
            // Each deferred link counts as opened once its page sends a page_open event naming its
            // page or item.
            sent("page_open").any { it.get("activity_id")?.asString == "summer" } &&
                sent("page_open").any { it.get("page").asString == "Page_CardFeed" && it.get("id")?.asString == "p201" }
        })
        // Finishes pages from the top until the item card is current; this loop does not end if
        // the card never opened.
        while (!on("ItemCardActivity")) run.current!!.finish()

        tapView("btn_toolbar_share")
        assertTrue(run.runUntil { run.external.isNotEmpty() })
        // The app starts a chooser, and the share intent it wraps is its EXTRA_INTENT; single()
        // also asserts that exactly one external intent was sent.
        val share = run.external.single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // the card on top: its title and its web link, which the app opens as a link too
        val link = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.startsWith("https://www.shop.example/item/"))
        // The link ends with the product id, whose catalog title is the share's subject.
        assertEquals(server.catalog().product(link.substringAfterLast('/')).title, share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(run.runUntil { sent("share").size == 1 })
    }

    @Test
    fun aCampaignPageAndAPostAreSharedWithTheirOwnTitleAndLink() {
        main()
        val post = server.catalog().posts[0]
        // Each tuple is the id shared, the subject expected and the link path expected; the post's
        // subject is its content.
        for ((id, title, link) in listOf(Triple("summer", "Summer Sale", "activitypage/summer"), Triple(post.id, post.content, "related_post/${post.id}"))) {
            // Posts are shared with the Insta object type and the campaign page with PAGE.
            ShareUtils.toShare(run.current!!, id, if (id == post.id) ShareInfoParam.OBJ_TYPE_INSTA else "PAGE")
            assertTrue(run.runUntil { run.external.isNotEmpty() })
            // Removed so that the next round waits for a new external intent.
            val share = run.external.removeAt(0).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(title to "https://www.shop.example/$link", share.getStringExtra(Intent.EXTRA_SUBJECT) to share.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun pointsThatAnEarlierRunLeftQueuedGoOutWhileTheEndpointTakesThem() {
        val left = CmPoint("aid-0", 1L, "event|left_queued", JSONObject().put("event", "left_queued").toString())
        // get() blocks until the row is written, so the queued point exists before main() starts
        // the app.
        Executors.newSingleThreadExecutor().submit { CmDatabase.getInstance().cmPointDao().insert(left) }.get() // Room refuses the main thread
        main()
        assertTrue(run.runUntil { sent("left_queued").size == 1 })
    }

    @Test
    fun eachAnalyticsStandInGetsTheEventWithItsCommonParametersAndAProductViewItsPrice() {
        main()
        open("haffprice://item/p101")
        // The last message from the tag that starts with the event name and a space, so an event
        // whose name only begins the same way is not matched.
        fun logged(tag: String, event: String) = ShadowLog.getLogsForTag(tag).map { it.msg }.lastOrNull { it.startsWith("$event ") }
        assertTrue(run.runUntil { logged("AppEventsLogger", "fb_mobile_content_view") != null && logged("FirebaseAnalytics", "pageload") != null })
        val facebook = logged("AppEventsLogger", "fb_mobile_content_view")!!
        assertTrue(facebook, "fb_currency=USD" in facebook && "cm_version=2.25.1" in facebook)
        // The message starts with the event name and the price as its value, then the parameters,
        // including the item list as JSON.
        assertTrue(facebook, facebook.startsWith("fb_mobile_content_view 8.99 ") && """fb_content=[{"id":"p101","quantity":1,"item_price":8.99}]""" in facebook)
        // the default log_firebase_event flag (V2): Firebase gets every event under its own name
        val firebase = logged("FirebaseAnalytics", "pageload")!!
        assertTrue(firebase, "currency=USD" in firebase && "product_id=p101" in firebase)
    }

    @Test
    fun webPagesLoadThroughTheServerSettingFollowAppLinksAndLogTheirClose() {
        main()
        val page = "https://www.shop.example/us/en/doc/about-us"
        // Opened through the router with the page URL as its url extra.
        ARouter.getInstance().build("/webview_noclick/activity").withString("url", page).navigation(run.current)
        assertTrue(run.runUntil { on("WebNoClickActivity") })
        assertEquals(server.baseUrl() + "us/en/doc/about-us", shadowOf(view<WebView>("webView")).lastLoadedUrl)
        run.current!!.finish()

        ARouter.getInstance().build("/webview/popup").withString("intent_webview_load_url", page)
            .withString("intent_webview_close_log_json", """{"link":"$page"}""").navigation(run.current)
        assertTrue(run.runUntil { run.current is WebPopupActivity })
        val popup = run.current as WebPopupActivity
        val web = popup.mAgentWeb!!.mWebView!!
        assertEquals(server.baseUrl() + "us/en/doc/about-us", shadowOf(web).lastLoadedUrl)
        // an app link on the page opens its page
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "haffprice://activitypage/summer"))
        assertTrue(run.runUntil { on("PanguContainerActivity") })
        run.current!!.finish()
        run.step()
        // Taps the close button of the popup kept above, which is on top again once the campaign
        // page has ended.
        tap(popup.findViewById<View>(lib.base.business.R.id.btn_close))
        assertTrue(run.runUntil { sent("close_page_link").any { it.get("link")?.asString == page } })
    }

    @Test
    fun withTheFreeShippingStyleTheTabsAndTheProductPageShowTheCartButtonWithItsIcon() {
        server.setGwModule("free_shipping_style", "1.0.1")
        main()
        // Non-null only while the cart animation is shown and its composition has loaded.
        val icon = { view<LottieAnimationView?>("lottie_cart")?.takeIf { it.isShown }?.composition }
        assertTrue(run.runUntil { icon() != null })
        // the cart tab chosen: its count turns white, its icon stays
        view<ViewGroup>("bottom_layout").let { it.getChildAt(it.childCount - 1) }.performClick()
        assertTrue(run.runUntil { view<TextView>("selected_count_cart").currentTextColor == Color.WHITE && icon() != null })
        open("haffprice://item/p101")
        assertTrue(run.runUntil { on("GoodsDetailActivity") && shown("btn_fs_cart") && icon() != null })
    }

    @Test
    fun theHomePopupFollowsItsLinkAndALinkCanNameItsPopup() {
        main()
        // On failure, the message carries the requests, the screen's views and the impression
        // events.
        assertTrue(server.requests().joinToString("\n") + run.screenText() + sent("popup_impress"), run.runUntil { shown("img_goods_home_popup") })
        assertEquals("pop-welcome", sent("popup_impress").single().get("popup_id").asString)
        tapView("img_goods_home_popup")
        assertTrue(run.runUntil { on("PanguContainerActivity") })
        assertTrue(run.runUntil { sent("popup_click").size == 1 })

        // a link's tid names the popup that its page shows
        val first = run.current
        open("haffprice://activitypage/summer?tid=pop-welcome")
        // Waits for a new page, not the one from the popup click, and for its popup.
        assertTrue(run.runUntil { run.current !== first && shown("img_goods_home_popup") })
        assertTrue(server.requests().any { it.endsWith("/popup/popups/pop-welcome") })
    }

    @Test
    fun theSkuSheetsColourPictureOpensTheGalleryWhoseColourComesBack() {
        main()
        open("haffprice://item/p101") // a mug in white and in blue
        // Waits until the presenter marks its compare load done before opening the sheet.
        assertTrue(run.runUntil { (run.current as? GoodsDetailActivity)?.mPresenter?.isCompareLoadEnd == true })
        tap("Add to cart")
        tap(view<ViewGroup>("color_imgs_goods_spec").getChildAt(0))
        assertTrue(run.runUntil { on("SkuGalleryActivity") })
        assertEquals("White", view<TextView>("value_sku_gallery").text.toString())
        // One thumbnail for each of the mug's two colours.
        assertTrue(run.runUntil { view<ViewGroup>("thumb_sku_gallery").childCount == 2 })
        tap(view<ViewGroup>("thumb_sku_gallery").getChildAt(1))
        assertEquals("Blue", view<TextView>("value_sku_gallery").text.toString())
        tapView("done_sku_gallery")
        assertTrue(run.runUntil { on("GoodsDetailActivity") && view<TextView>("tv_goods_select_spec_value").text.contains("Blue") })
    }

    @Test
    fun theSignUpBarShowsTheNewUserCouponWhenTheRemoteFlagIsOnAndOpensLogin() {
        server.setGwModule("sign_up_optimization", "1.0.1")
        main()
        assertTrue(run.runUntil { shown("sign_up_floating_view") })
        // The tips text names the new-user coupon and contains the amount 10.
        assertTrue(view<TextView>("tv_sign_up_tips").text.matches(Regex(".*10.* coupon for new users")))
        tapView("btn_sign_up")
        assertTrue(run.runUntil { on("UserLoginActivity") })
        assertTrue(run.runUntil { sent("float_signup_click").size == 1 })
    }

    @Test
    fun theDebugScreenTurnsOnItsBubbleAndFollowsTheLinkTyped() {
        main()
        ARouter.getInstance().build("/debug/activity").navigation(run.current)
        assertTrue(run.runUntil { run.current is DebugActivity })
        tapView("btn_floating_view")
        open("haffprice://activitypage/summer")
        assertTrue(run.runUntil { on("PanguContainerActivity") })

        // the bubble on each page opens the debug screen again
        tap(run.current!!.findViewById<ViewGroup>(android.R.id.content).run { getChildAt(childCount - 1) })
        assertTrue(run.runUntil { run.current is DebugActivity })
        view<EditText>("edit_scheme").setText("haffprice://item_card/p201")
        tapView("btn_scheme")
        assertTrue(run.runUntil { on("ItemCardActivity") })
        DebugFloatingView.trigger() // off again for the other tests
    }

    @Test
    fun theChosenLanguageAndRegionRestartTheAppInThem() {
        main()
        tap("Me")
        tapView("layout_region")
        assertTrue(run.runUntil { on("UserRegionLanguageActivity") })
        tapView("layout_language")
        tap("Français")
        assertTrue(run.runUntil { view<TextView>("tv_language").text == "Français" })
        tapView("layout_region")
        tap("United Kingdom")
        assertTrue(run.runUntil { view<TextView>("tv_region").text == "United Kingdom" })
        // Events logged before Done are counted, so restarted() looks only at later ones.
        val before = server.logEvents().size
        tapView("tv_done")
        // events queued before the restart may still go out with the old pair: the first one in French tells
        fun restarted() = server.logEvents().drop(before).map { it.getAsJsonObject("body") }.firstOrNull { it.get("language")?.asString == "fr" }
        assertTrue(run.runUntil { run.current is MainActivity && restarted() != null })
        assertEquals("fr", run.current!!.resources.configuration.locales[0].language)
        assertEquals("GB", restarted()!!.get("region").asString)
    }
}
