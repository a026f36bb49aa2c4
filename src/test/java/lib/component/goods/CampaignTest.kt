/*
 * Drives the running app under Robolectric through campaign links, router paths and the daily
 * flash coupons, and checks both the screen and what the shop server recorded. Each test builds a
 * Shopper, guest or signed in, opens a page, and waits with until for a screen and a list size
 * before it asserts, because activities show before their lists load. The private extensions walk
 * the decor view tree and keep only views that are shown and have a visible rect, so counts and
 * texts match what is on screen rather than everything inflated. Tests that add flash sales to the
 * live catalogue remove them in finally, so later tests see it unchanged.
 */
package lib.component.goods

import android.base.app.mvp.ui.activity.MainActivity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.commom.router.RouterUtils
import lib.component.cart.Shopper
import lib.component.goods.page.home.coupon.FlashCouponsActivity
import lib.component.goods.page.pangu.FlashSaleActivity
import lib.component.goods.page.pangu.PanguContainerActivity
import lib.component.user.page.login.UserLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppRunner

/** Campaign pages with their elements, the flash sale they lead to and the daily flash coupons, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class CampaignTest {
    /**
     * Calling AppRunner.server() before any test makes the server exist before the first Shopper
     * launches the app; the returned value is not kept here.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    /**
     * Clears the server's requests, guest users and their state before each test, so counts such
     * as requests().count start from zero.
     */
    @Before
    fun clean() = AppRunner.server().reset()

    /** The views that show on the screen, in the order of the view tree. */
    private fun Shopper.shown(): List<View> = ArrayList<View>().also { collect(screen.window.decorView, it) }

    /**
     * Pre-order, depth first: a view that is not shown or has no visible rect is dropped with its
     * whole subtree, so a GONE container or one scrolled fully off screen hides all its children,
     * and each parent comes before its children in the output.
     */
    private fun collect(v: View, out: MutableList<View>) {
        if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return
        out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    /**
     * Matches the id among shown views only, so a list that exists but is scrolled away gives an
     * empty list rather than one view.
     */
    private fun Shopper.shown(id: Int) = shown().filter { it.id == id }
    /**
     * Any shown TextView counts, buttons included, since Button is a TextView.
     */
    private fun Shopper.texts() = shown().mapNotNull { (it as? TextView)?.text?.toString() }
    /**
     * Resolves the string through the app's own resources, so the checks follow whatever text the
     * app shows.
     */
    private fun Shopper.string(id: Int) = run.app.getString(id)

    /** How many items the shown list with this id holds, once it draws them. */
    private fun Shopper.items(id: Int) = (shown(id).singleOrNull() as RecyclerView?)?.takeIf { it.childCount > 0 }
        ?.let { (it.adapter as BaseQuickAdapter<*, *>).data.size } ?: 0

    /** The list's first shown cell shows its whole stock line on one line, its whole discount and cart button. */
    private fun Shopper.cellShowsItsStockAndDiscount(list: Int) {
        // A view is kept if it or any ancestor has the list's id, so this is the list and
        // everything shown inside it, in tree order; the first matches below therefore come from
        // the first drawn cell.
        val cell = shown().filter { v -> generateSequence(v) { it.parent as? View }.any { it.id == list } }
        val stock = cell.first { it.id == R.id.cm_item_quantity } as TextView
        assertEquals(0, stock.layout.getEllipsisCount(0))
        // The cart button is looked up in the stock view's parent, so it belongs to the same cell
        // as the stock line.
        for (v in listOf(stock, cell.first { it.id == R.id.cm_item_discount }, (stock.parent as View).findViewById(R.id.cm_item_add_to_cart)))
            // A visible rect narrower than the view means a parent or the screen clips it; equal
            // widths mean the whole view shows.
            assertEquals(v.width, Rect().also { v.getGlobalVisibleRect(it) }.width())
        assertEquals(1, stock.lineCount)
    }

    /**
     * Native graphics gives text layouts real widths, which the ellipsis, line count and width
     * checks depend on.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    fun aCampaignPagesElementsShowAndItsFlashSaleStripOpensTheSaleWhoseReminderReachesTheShop() = with(Shopper(null)) {
        // The guest's app opens the campaign as an outside VIEW intent would; the wait needs both
        // the page and its four products.
        link("haffprice://activitypage/summer")
        until { screen is PanguContainerActivity && items(R.id.rcv_image_product) == 4 }
        cellShowsItsStockAndDiscount(R.id.rcv_image_product)
        // further down, the flash sale strip and the slides
        until { screen.findViewById<View?>(R.id.layout_flash_sale)?.isShown == true }
        // Scrolls the page so the strip's parent comes into view, which lets the flash sale list
        // and the slides pass the shown filter.
        screen.findViewById<ConsecutiveScrollerLayout>(R.id.scroller_pangu).scrollToChild(screen.findViewById<View>(R.id.layout_flash_sale).parent as View)
        until { items(R.id.rcv_flash_sale) == 4 }
        cellShowsItsStockAndDiscount(R.id.rcv_flash_sale)
        // Counts only slides inside the visible area, so this is three shown slides, not three in
        // the adapter.
        assertEquals(3, shown(R.id.img_pg_slidable).size)
        assertTrue(string(R.string.daily_coupon_start) in texts())

        // The tap goes to the strip's parent, which is the view that opens the sale.
        tap(shown(R.id.layout_flash_sale).single().parent as View)
        // the sale starts in two hours: the shopper's reminder is asked for, and is not set
        until { screen is FlashSaleActivity && items(R.id.rcv_goods_flash_sale) == 6 && shown(R.id.remind_flash_sale).singleOrNull()?.tag == false }
        // The sale page's tips line shows the same not-yet-started wording as the strip.
        assertEquals(string(R.string.daily_coupon_start), text(R.id.tips_flash_sale))
        assertTrue("USB-C Charging Cable" in texts())
        tap(R.id.remind_flash_sale)
        // Passes once the reminder button is gone and the server has recorded the sale's id in
        // some guest's subscriptions.
        until { shown(R.id.remind_flash_sale).isEmpty() && server.guestUsers().any { "fs-summer" in it.subscriptions } }
    }

    @Test
    fun aGuestSeesTheCouponSessionsCountDownIsSentToSignInToGrabAndSetsAReminder() = with(Shopper(null)) {
        link("haffprice://flashcoupons")
        // The end wording on screen shows the current session is counting down to its end.
        until { screen is FlashCouponsActivity && string(R.string.daily_coupon_end) in texts() }
        assertTrue(texts().containsAll(listOf("$3 OFF ORDERS OVER $15", "15% OFF GADGETS")))
        // Grabbing as a guest leads to the sign-in page rather than a coupon.
        tap(shown(R.id.grab_flash_coupon).first())
        until { screen is UserLoginActivity }
        // Closing sign-in returns to the coupons page, which the next wait checks.
        screen.finish()

        // the next session, five hours away, counts down to its start and takes a reminder
        until { screen is FlashCouponsActivity }
        // The second session tab; its title's parent is the view that takes the tap.
        tap(shown(R.id.name_goods_tab_item)[1].parent as View)
        until { shown(R.id.remind_flash_coupons).isNotEmpty() }
        tap(shown(R.id.remind_flash_coupons).single())
        // The server records the reminder under the session id on a guest user.
        until { server.guestUsers().any { "cs-next" in it.reminders } }
        assertTrue(string(R.string.daily_coupon_coming) in texts())

        // a session with no coupons sends the shopper shopping
        tap(shown(R.id.name_goods_tab_item)[2].parent as View)
        // The third session has no coupons, so the page shows the go-shopping text and button.
        until { string(R.string.cart_go_shopping) in texts() }
        tap(shown(R.id.go_shop_flash_coupons).single())
        until { screen is MainActivity }
    }

    @Test
    fun aSignedInShopperGrabsAFlashCouponThatTheShopRecords() = with(Shopper(AppRunner.server().signInUser("ann@example.com", "Ann"))) {
        // The shopper here is signed in with the token the server issued, so the grab goes through
        // instead of opening sign-in.
        link("haffprice://flashcoupons")
        until { screen is FlashCouponsActivity && shown(R.id.grab_flash_coupon).isNotEmpty() }
        // Two get-it labels means two coupons can still be grabbed before the tap.
        assertEquals(2, texts().count { it == string(R.string.cart_get_it) })
        tap(shown(R.id.grab_flash_coupon).first())
        // Waits for both the redeemed toast and exactly one received mark, so the app has taken
        // the server's answer.
        until { ShadowToast.getTextOfLatestToast() == string(R.string.page_coupon_redeem2) && shown(R.id.content_received).size == 1 }
        assertEquals(1, texts().count { it == string(R.string.coupon_successful) })
        // Asks the server with this shopper's token, so the progress returned belongs to this
        // user.
        val progress = api("coupon/progress").getAsJsonArray("progresses").map { it.asJsonObject }
        // The coupon is keyed by session and code joined with a colon; its remaining count after
        // the grab must be 19.
        assertEquals(19, progress.single { it.get("code_id").asString == "cs-now:FLASH3" }.get("left").asInt)
    }

    @Test
    fun aRunningFlashSaleCountsDownToItsEndWithNoReminderToSet() = with(Shopper(null)) {
        link("haffprice://activitypage/flash")
        until { screen is PanguContainerActivity && items(R.id.rcv_flash_sale) == 2 }
        assertEquals(1, shown(R.id.layout_flash_sale).size) // the later sale, with no items, shows no strip
        tap(shown(R.id.layout_flash_sale).single().parent as View)
        until { screen is FlashSaleActivity && items(R.id.rcv_goods_flash_sale) == 2 }
        // A running sale counts down to its end, so the tips line shows the end wording.
        assertEquals(string(R.string.daily_coupon_end), text(R.id.tips_flash_sale))
        assertTrue(shown(R.id.remind_flash_sale).isEmpty())
    }

    @Test
    fun anEndedFlashSaleSaysSoAndLoadsOnce() = with(Shopper(null)) {
        // This is the server's live list; adding to it changes what every later request sees until
        // it is removed.
        val sales = server.catalog().flash_sales
        // Started 30 hours ago and lasted 24, so it ended 6 hours ago: -30 + 24 = -6.
        val over = JsonParser.parseString("""{"activity_id": "fs-over", "starts_in_hours": -30, "hours": 24, "spu_ids": ["p201"]}""")
        sales.add(over)
        try {
            // Opens the sale through the router with its page id rather than a link.
            RouterUtils.instance.build("/pangu/flashsale").withString("intent_pangu_page_id", "fs-over").navigation()
            until { screen is FlashSaleActivity && items(R.id.rcv_goods_flash_sale) == 1 }
            // The condition is never true, so this runs the app for the whole span; a page that
            // reloaded after an ended countdown would add a second request here.
            run.runUntil(3_000) { false }
            assertEquals(string(R.string.daily_coupon_end), text(R.id.tips_flash_sale))
            // Exactly one listing request for this sale means the ended page loaded once.
            assertEquals(1, server.requests().count { it.contains("listing/flashsale/fs-over") })
        } finally {
            sales.remove(over)
        }
    }

    @Test
    fun aPullAfterTheSecondPageShowsTheSalesFirstPageAgain() = with(Shopper(null)) {
        val products = server.catalog().products
        // Cycles through the catalogue by index modulo its size, so ids repeat when it holds fewer
        // than 50 products; 50 items at 20 a page load as 20, 20 and 10.
        val ids = (0 until 50).map { products[it % products.size].spu_id } // three pages of 20
        // Started an hour ago and lasts 24 hours, so the sale is running.
        val big = JsonParser.parseString("""{"activity_id": "fs-big", "starts_in_hours": -1, "hours": 24, "spu_ids": ${Gson().toJson(ids)}}""")
        server.catalog().flash_sales.add(big)
        try {
            RouterUtils.instance.build("/pangu/flashsale").withString("intent_pangu_page_id", "fs-big").navigation()
            until { screen is FlashSaleActivity && items(R.id.rcv_goods_flash_sale) == 20 }
            val list = screen.findViewById<RecyclerView>(R.id.rcv_goods_flash_sale)
            val titles = { (list.adapter as RecommendItemAdapter).data.map { it.item?.title } }
            // scrolled to its end until the second page shows, and no further
            until { if (titles().size < 40) list.scrollToPosition(list.adapter!!.itemCount - 1); titles().size == 40 }
            // Starts a pull to refresh in code, as a drag down would.
            screen.findViewById<SmartRefreshLayout>(R.id.refresh_flash_sale).autoRefresh()
            val first = ids.take(20).map { id -> products.first { it.spu_id == id }.title }
            // Three requests are page one, page two and the refresh; the titles must then equal
            // page one alone, so the refresh replaced the list rather than adding to it.
            until { server.requests().count { it.contains("listing/flashsale/fs-big") } == 3 && titles() == first }
        } finally {
            server.catalog().flash_sales.remove(big)
        }
    }
}
