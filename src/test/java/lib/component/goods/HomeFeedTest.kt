/*
 * Drives the app under Robolectric from its launch against the local shop server from AppRunner.
 * It checks the home tab's feed, the Me feed's impressions, the banner list pages opened by taps
 * or links, and the listing helper's retries. Each test starts with a server reset, then a fresh
 * launch that must reach MainActivity. The view helpers walk the current activity's decor view and
 * skip anything hidden or off screen, so assertions only see what a user could see. Most checks
 * poll through runUntil, because answers and UI updates arrive asynchronously, and compare with
 * the catalog and request log of the same server.
 */
package lib.component.goods

import android.base.app.mvp.ui.activity.MainActivity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.tablayout.DslTabLayout
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.android.material.tabs.TabLayout
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.utils.item.ListingApiHelper
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.component.goods.page.home.HomeItemFragment
import lib.component.goods.page.home.bannerlist.BannerListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppRunner

/** The home tab, the home feed (HomeItemFragment) and the banner list page, from the app's start against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class HomeFeedTest {
    companion object {
        /**
         * Calls AppRunner.server() once before the first test, so its setup is in place before any
         * instance's fields are built.
         */
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    /**
     * Server handle used for resets, request and event logs, queued failures and the catalog that
     * expectations come from.
     */
    private val server = AppRunner.server()
    private val run = AppRunner()

    @Before
    fun main() {
        // The reset comes before the launch, so the requests the app makes on start reach the
        // server in its reset state.
        server.reset()
        run.launch()
        // Fails the setup if the launch never brings MainActivity up within runUntil's wait.
        assertTrue(run.runUntil { run.current is MainActivity })
    }

    /**
     * Depth-first search that drops any subtree whose root is not shown or has no visible
     * rectangle, so a match inside a hidden or clipped parent is never returned. A parent is
     * tested before its children, and the first match in child order wins.
     */
    private fun find(v: View, match: (View) -> Boolean): View? {
        if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return null
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }

    /**
     * Null when no activity is current; only the activity's own window is searched, not the
     * separate windows of dialogs.
     */
    private fun view(match: (View) -> Boolean) = run.current?.let { find(it.window.decorView, match) }
    /**
     * Matches the whole text exactly, compared through toString().
     */
    private fun text(t: String) = view { it is TextView && it.text.toString() == t }
    /**
     * True only when every given text is on screen at the same time.
     */
    private fun shows(vararg texts: String) = texts.all { text(it) != null }
    /**
     * Limits the VIEW intent to the app's own package, so only the app can resolve the link.
     */
    private fun open(link: String) = run.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(run.app.packageName))
    /**
     * Titles of one category in catalog order, used as the set that a tab's items may come from.
     */
    private fun titles(category: String) = server.catalog().products.filter { it.category == category }.map { it.title }

    @Test
    fun theHomeTabsFirstScreenShowsForYouAndATabTapShowsThatTabsItems() {
        // under the home page's images, its tabs and the first one's items: the shop's best sellers
        val items = { (view { it is RecyclerView && it.childCount > 0 } as RecyclerView?)?.let { (it.adapter as RecommendItemAdapter).data.map { d -> d.item?.title } } }
        // The first six titles of the first tab must equal, in order, the first six of the
        // server's "all" listing. items() stays null until a non-empty RecyclerView is shown.
        assertTrue(run.runUntil { shows("For you") && items()?.take(6) == server.catalog().listing("all").map { it.title }.take(6) })
        var tab = text("Gadgets") as View
        // Climbs from the tab's label to the direct child of DslTabLayout, the view that takes the
        // tap.
        while (tab.parent !is DslTabLayout) tab = tab.parent as View
        tab.performClick()
        // containsAll ignores order and allows a subset, so any non-empty list drawn only from
        // c-tech passes.
        assertTrue(run.runUntil { items()?.let { it.isNotEmpty() && titles("c-tech").containsAll(it) } == true })
    }

    @Test
    fun itemsShownOnTheMeFeedSendOneImpressionEach() {
        // Product ids of logged /api/imp requests whose body has page_source me_youmaylike.
        fun imps() = server.logEvents().filter { it.get("path").asString == "/api/imp" }
            .map { it.getAsJsonObject("body") }.filter { it.get("page_source").asString == "me_youmaylike" }.map { it.get("product_id").asString }
        var tab = text("Me")!!
        // Climbs to the nearest ancestor with a click listener, because the label itself may not
        // listen.
        while (!tab.hasOnClickListeners()) tab = tab.parent as View
        tab.performClick()
        assertTrue(run.runUntil { imps().toSet().size == 2 })
        // The set check alone would let a repeat through; here ids [a, b, a] give a set of 2 but a
        // count of 3, so this assertion fails.
        assertEquals(2, imps().size)
    }

    @Test
    fun theHomePagesFeedShowsItsTabsAndEachTabItsOwnItems() {
        // the home page's tile that links to the feed
        val feedImage = { view { (it.getTag(-1111) as? Map<*, *>)?.get("scheme")?.toString()?.contains("feed") == true } }
        assertTrue(run.runUntil { feedImage() != null })
        feedImage()!!.performClick()
        assertTrue(run.runUntil { run.current is BannerListActivity && shows("Top picks", "Gadgets", "Best sellers", "USB-C Charging Cable") })

        (text("Home & Kitchen")!!.parent as View).performClick()
        assertTrue(run.runUntil { shows("Ceramic Mug", "Bamboo Cutting Board") })
    }

    @Test
    fun anElementsLinkShowsThatBannersItems() {
        open("haffprice://elements/bestsellers")
        assertTrue(run.runUntil { run.current is BannerListActivity && shows("Best sellers", "USB-C Charging Cable", "Wireless Earbuds") })
        // Ties the shown titles to the banner id taken from the link's last segment, through the
        // children request.
        assertTrue(server.requests().any { it.endsWith("/homepage/banner/bestsellers/children") })
    }

    @Test
    fun aPriceComparisonElementShowsItsItemsAndWhenTheirPricesWereTaken() {
        open("haffprice://elements/homeware")
        // with when the shop last took the prices: as it started
        val time = { (view { it.id == R.id.tv_time } as TextView?)?.text?.toString() }
        // Only the " ago" suffix is checked, so how long the server has been running does not
        // matter.
        assertTrue(run.runUntil { run.current is BannerListActivity && shows("Compare and save", "Ceramic Mug") && time()?.endsWith(" ago") == true })
        assertTrue(server.requests().any { it.endsWith("/homepage/price_comparison_banner/homeware") })
    }

    @Test
    fun aTabInTheLinkOpensThatTabAndAHeadersMoreOpensItsElementsPage() {
        open("haffprice://paging/feed/gadgets")
        // itemCount counts the adapter's rows, not the attached child views.
        assertTrue(run.runUntil { run.current is BannerListActivity && view { it is RecyclerView && it.adapter?.itemCount ?: 0 > 0 } != null })
        val tabs = view { it is TabLayout } as TabLayout
        // The link's last segment, gadgets, selects the tab titled Gadgets.
        assertEquals("Gadgets", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        assertTrue(run.runUntil { text("Wireless Earbuds") != null })
        val shown = titles("c-tech") + titles("c-home") + titles("c-wear")
        // Titles from the three categories that are not on screen are ignored; every visible one
        // must come from c-tech, so no other tab's items may show.
        assertTrue(shown.filter { text(it) != null }.all { it in titles("c-tech") })

        // the first tab's "Best sellers" counts down (inside its time) and has a "View more" that opens the best
        // sellers; "More to love" has neither
        tabs.getTabAt(0)!!.select()
        assertTrue(run.runUntil { shows("Best sellers", "More to love") })
        // Looks the id up under the title's own parent, so each header's own button and countdown
        // are checked.
        val header = { title: String, id: Int -> (text(title)!!.parent as View).findViewById<View>(id).isShown }
        assertTrue(header("Best sellers", R.id.btn_goods_banner_more) && header("Best sellers", R.id.count_goods_banner_1))
        assertTrue(!header("More to love", R.id.btn_goods_banner_more) && !header("More to love", R.id.count_goods_banner_1))
        // Kept to tell the next page apart by identity, since both pages are BannerListActivity.
        val feed = run.current
        text(run.app.getString(R.string.goods_view_more))!!.performClick()
        assertTrue(run.runUntil { run.current !== feed && run.current is BannerListActivity && shows("Best sellers", "USB-C Charging Cable") })

        // a link without a banner id opens an empty page and asks for nothing
        val before = server.requests().size
        open("haffprice://elements/")
        assertTrue(run.runUntil { run.current !== feed && run.current is BannerListActivity && shows(run.app.getString(R.string.common_empty)) })
        assertTrue(server.requests().drop(before).none { it.contains("homepage/banner/") })
    }

    @Test
    fun theEndlessListPagesOnFromItsCursorAndEndsWithTheLastPage() {
        open("haffprice://elements/bestsellers")
        assertTrue(run.runUntil { run.current is BannerListActivity && view { it is RecyclerView && it.adapter?.itemCount ?: 0 > 1 } != null })
        // single() fails if the activity hosts no HomeItemFragment or more than one.
        val fragment = (run.current as BannerListActivity).supportFragmentManager.fragments.filterIsInstance<HomeItemFragment>().single()
        val adapter = (view { it is RecyclerView } as RecyclerView).adapter as RecommendItemAdapter
        val all = server.catalog().listing("all").map { it.title }
        assertEquals(all, adapter.data.map { it.item?.title })

        // a first page of five from a fresh cursor replaces the list; reaching its end loads the rest from the cursor,
        // which is the last page
        val pages = { server.requests().count { it.endsWith("homepage/banner/bestsellers/items") } }
        val before = pages()
        // Resets the presenter and points it at the banner, then asks for a page of five. The list
        // must end with load-more at End after exactly two more item requests.
        fragment.mPresenter.apply { reset(); curEndlessBannerId = "bestsellers" }.getBannerItems(5)
        assertTrue(run.runUntil { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End && pages() == before + 2 })
        // After the two pages the list again equals the full listing, so replacing the data left
        // no earlier rows behind.
        assertEquals(all, adapter.data.map { it.item?.title })
    }

    @Test
    fun aListingThatKeepsFailingEndsWithItsErrorAfterThreeRetries() {
        // The helper is called with no UI, so only its own retry policy is measured.
        val helper = ListingApiHelper()
        val listings = mapOf<String, () -> Flowable<RecommendItemResult>?>(
            "listing/youmaylike" to { helper.getYouMayLike("") },
            "homepage/banner/failing/items" to { helper.getBannerItems("failing", "", 20) })
        for ((tail, listing) in listings) {
            // 100 queued failures exceed the four attempts expected, so every attempt gets the 500
            // answer.
            server.failNext(tail, 100, 500, """{"code": 500, "message": "down"}""")
            val result = listing()!!.subscribeOn(Schedulers.io()).test()
            // await returns false if the stream has not ended within 20 seconds; the tail names
            // the failing case.
            assertTrue(tail, result.await(20, TimeUnit.SECONDS))
            assertEquals(tail, 1, result.errorCount())
            assertEquals(tail, 4, server.requests().count { it.endsWith("/$tail") }) // the request and three retries
        }
    }
}
