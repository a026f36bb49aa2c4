/*
 * Tests the goods detail page and the pages it leads to: the app is launched with AppRunner, item
 * links are opened as outside VIEW intents, views are tapped directly, and results are read from
 * the screen and from the shop server. openItem is the usual start: it launches the app, waits for
 * the main tabs, opens the link, then waits until the page's presenter reports its compare load
 * ended, after which the page is ready to check. page casts the current activity, so it may only
 * be read while a GoodsDetailActivity is on top. Each test resets the server and clears the stored
 * user first, so it starts as a guest unless it signs in.
 */
package lib.component.goods

import android.base.app.mvp.ui.activity.MainActivity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import io.reactivex.plugins.RxJavaPlugins
import java.util.Calendar
import lib.base.business.base.constant.TimeConstant
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.Utils
import lib.base.business.utils.language.AddressUtil
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService
import lib.common.datasource.entity.news.Review
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.goods.entity.ImgWithReview
import lib.component.goods.page.goodsdetail.CustomerReviewsDetailActivity
import lib.component.goods.page.goodsdetail.FindSimilarItemsActivity
import lib.component.goods.page.goodsdetail.GoodsDetailActivity
import lib.component.goods.page.goodsdetail.ReviewReportActivity
import lib.component.goods.page.goodsdetail.UserAlsoBuyActivity
import lib.component.goods.page.goodsdetail.adapter.BuyTogetherAdapter
import lib.component.goods.page.goodsdetail.adapter.CustomerReviewsDetailAdapter
import lib.component.goods.page.item.ItemCardActivity
import lib.component.goods.page.item.ItemLandingActivity
import lib.component.goods.page.search.result.SearchResultActivity
import lib.component.user.UserManager
import lib.component.user.page.address.UserEditAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppRunner

/** The goods detail page (/groupitem/item), opened from the running app against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class GoodsDetailTest {
    /**
     * Creates the server before any test in the class runs.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    /**
     * One server for every test; run is set by open or by a test that launches the app itself.
     */
    private val server = AppRunner.server()
    private lateinit var run: AppRunner

    @Before
    fun clean() {
        // Reset before the user is cleared, so no earlier test's requests, carts or reports remain
        // on the server.
        server.reset()
        UserManager.getInstance().clearUserData()
    }

    /**
     * Throws ClassCastException when another activity is on top, so tests read it only after
     * waiting for this page.
     */
    private val page get() = run.current as GoodsDetailActivity

    /** Launches the app into its main tabs and opens the item's link the way a tap on it does. */
    private fun openItem(spuId: String) {
        open("haffprice://item/$spuId")
        // runUntil returns false when it gives up, which assertTrue turns into a failure instead
        // of a later null.
        assertTrue(run.runUntil { (run.current as? GoodsDetailActivity)?.mPresenter?.isCompareLoadEnd == true })
    }

    private fun open(link: String) {
        // Each call starts a fresh AppRunner and replaces run.
        run = AppRunner().launch()
        assertTrue(run.runUntil { run.current is MainActivity })
        link(link)
    }

    /**
     * setPackage keeps the VIEW intent inside the app, as a link tapped elsewhere that the app
     * handles.
     */
    private fun link(link: String) = run.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(run.app.packageName))

    /** The titles of the items in the current screen's list of this id. */
    private fun items(list: Int) = (run.current?.findViewById<RecyclerView>(list)?.adapter as? RecommendItemAdapter)?.data?.map { it.item?.title }

    /**
     * The catalogue's listing order, used as the expected order of lists the app shows.
     */
    private fun titles(category: String) = server.catalog().listing(category).map { it.title }

    /**
     * Unlike withText, this also looks at views that are not shown; it returns the first match in
     * pre-order.
     */
    private fun find(v: View, match: (View) -> Boolean): View? =
        if (match(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /**
     * A view that is not shown is skipped with its whole subtree.
     */
    private fun View.withText(text: String): View? = when {
        !isShown -> null
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Taps the shown text (a popup's too) where it listens: on itself or its nearest listening parent. */
    private fun tap(text: String) {
        // Searches only the page's own decor view, starting at the shown text.
        var v: View? = page.window.decorView.withText(text) ?: error("no \"$text\" shown")
        // Climbs to the nearest ancestor with a click listener; if none has one, v ends null and
        // the next line throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        // One step lets the app handle the click before the test goes on.
        run.step()
    }

    /**
     * The cart of the last guest user the server holds.
     */
    private fun guestCart() = server.guestUsers().last().cart

    @Test
    fun anItemLinkOpensItsDetailPageWithTheShopsTitleAndPrice() {
        openItem("p201")
        assertEquals("Cotton T-Shirt", page.findViewById<TextView>(R.id.tv_goods_title).text.toString())
        assertEquals("\$12.99", page.findViewById<TextView>(R.id.tv_goods_accent_price).text.toString())
        assertTrue(run.screenText().contains("\"1/3\"")) // the product's picture, then one a colour
    }

    @Test
    fun aCompactItemLinkOpensTheProductThatTheShopNamesForIt() {
        // The compact flag makes the app ask the server which product the id names before loading
        // it.
        openItem("p101?compact_item=1")
        assertEquals("Ceramic Mug", page.findViewById<TextView>(R.id.tv_goods_title).text.toString())
        assertTrue(server.requests().any { it.endsWith("/content/product/id") })
    }

    @Test
    fun theSkuSheetOffersOnlySkusInStockAndAddsTheChosenOneToTheCart() {
        openItem("p201")
        tap("Add to cart")
        assertNull(page.window.decorView.withText("White")) // its only SKU is sold out
        tap("M")
        // The confirm button sits in the SKU sheet, so it is found through the decor view rather
        // than the page's content.
        page.window.decorView.findViewById<View>(R.id.btn_goods_spec_sure).performClick()
        // Cart keys are product id and SKU joined with underscores, here black in M.
        assertTrue(run.runUntil { guestCart()["p201_bk_m"]?.quantity == 1 })
        // Only the chosen SKU went into the cart.
        assertEquals(setOf("p201_bk_m"), guestCart().keys)
        // $12.99 is below the free-shipping price: the popup over the cart button says so
        assertTrue(run.runUntil { page.window.decorView.withText(page.getString(R.string.dp_page_shipping_window)) != null })
    }

    @Test
    fun buyTogetherAddsTheTickedItemsAndKeepsEachSkuAtTenAtMost() {
        // Turns on the buy-together module in the given version before the page loads, so the row
        // is built.
        server.setGwModule("dp_buyalsobuy", "1.0.1")
        openItem("p201")
        // Puts ten of this SKU in the guest's cart on the server, out of the app's view.
        server.putInCart(server.guestUsers().last().token, "p203_r", 10, true)
        // Fetches the cart detail and blocks until it arrives, so the app knows of the ten before
        // the add below.
        RouterUtils.getInstance().navigation(CartInfoService::class.java)!!.getCartDetail().blockingFirst()
        val row = page.findViewById<RecyclerView>(R.id.rcv_goods_alsobuy)
        assertTrue(run.runUntil { (row.adapter as? BuyTogetherAdapter)?.data?.size == 3 })
        val adapter = row.adapter as BuyTogetherAdapter
        assertEquals(listOf("p204", "p203", "p202"), adapter.data.map { it.detail.spu?.spu_id }) // its category's best sellers
        // Clicks the ticks of the rows at positions 1 and 2, the second and third products listed
        // above.
        for (i in 1..2) row.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.check_buy_together).performClick()
        tap("Add to cart (2)")
        assertTrue(run.runUntil { guestCart()["p202_m"]?.quantity == 1 })
        // Still ten: the add does not take this SKU past ten.
        assertEquals(10, guestCart()["p203_r"]!!.quantity)
        // The first row's product was not ticked and is not added.
        assertFalse(guestCart().containsKey("p204_40"))
        // ten beanies and a jacket ship free
        assertTrue(run.runUntil { page.window.decorView.withText(page.getString(R.string.price_reduction_dp1)) != null })
    }

    @Test
    fun aReviewPictureViewReusedForAnotherPageReportsThatPageWhenTapped() {
        // Launches without openItem, since the review page is opened through the router with
        // pictures built here.
        run = AppRunner().launch()
        assertTrue(run.runUntil { run.current is MainActivity })
        // Three pictures of the same review, with positions 0 to 2.
        val pictures = (1..3).map { ImgWithReview(it - 1, "https://res.shop.example/img/review-p201-$it.png", Review(userName = "Alex", content = "Soft.")) }
        RouterUtils.getInstance().build("/goods/review/detail").withParcelableArrayList("intent_goods_img_with_review", ArrayList(pictures)).navigation()
        assertTrue(run.runUntil { run.current is CustomerReviewsDetailActivity })
        val adapter = run.current!!.findViewById<ViewPager>(R.id.vp_goods_reviews_detail).adapter as CustomerReviewsDetailAdapter
        val tapped = ArrayList<Int>()
        adapter.setPinchImageViewListener(object : CustomerReviewsDetailAdapter.PinchImageViewListener {
            override fun onClick(v: View, pos: Int) { tapped += pos }
        })
        // the pager ends page 0 and builds page 2 with its view, as a swipe two pages on does
        val box = FrameLayout(run.app)
        // Builds page 0 into a bare container, then destroys it, as the pager does when a page
        // leaves its window.
        val first = adapter.instantiateItem(box, 0)
        adapter.destroyItem(box, 0, first)
        val third = adapter.instantiateItem(box, 2) as View
        // The view built for page 2 is the one page 0 gave up, so the adapter reuses it.
        assertSame(first, third)
        third.performClick()
        // The reused view must report position 2, not the 0 it was built for.
        assertEquals(listOf(2), tapped)
    }

    @Test
    fun aLockedPriceUnlocksOnATapBeforeItsDeadline() {
        openItem("p204")
        // The unlock label shows only once the item's locked price has loaded.
        assertTrue(run.runUntil { page.findViewById<View>(R.id.label_goods_dp_unlock)?.isShown == true })
        tap(page.getString(R.string.goods_unlock_offer))
        // The server records the unlocked product on the guest; the continue view then shows.
        assertTrue(run.runUntil { "p204" in server.guestUsers().last().unlocked })
        assertTrue(run.runUntil { page.findViewById<View>(R.id.continue_goods_dp_unlock)?.isShown == true })
    }

    @Test
    fun aReportedReviewReachesTheShopWithItsReasonAndShowsAsReported() {
        openItem("p201")
        val reviews = page.findViewById<RecyclerView>(R.id.rcv_goods_pre_reviews)
        // Read again each time, since the holder may not exist until the list binds it.
        val first = { reviews.findViewHolderForAdapterPosition(0)?.itemView }
        assertTrue(run.runUntil { first()?.findViewById<View>(R.id.more_goods_customer_reviews)?.isShown == true })
        first()!!.findViewById<View>(R.id.more_goods_customer_reviews).performClick()
        assertTrue(run.runUntil { page.window.decorView.withText(page.getString(R.string.review_report)) != null })
        tap(page.getString(R.string.review_report))
        assertTrue(run.runUntil { run.current is ReviewReportActivity })
        val report = run.current!!
        // Chooses the third reason; the server is then expected to hold that reason's text.
        report.findViewById<View>(R.id.ll3_review_report).performClick()
        // the chosen reason's theme-coloured text is not drawn on a theme-coloured fill
        val chosen = report.findViewById<View>(R.id.ll3_review_report).background as GradientDrawable
        assertNotEquals(report.getColor(R.color.cm_theme), chosen.color!!.defaultColor)
        report.findViewById<View>(R.id.submit_review_report).performClick()
        assertTrue(run.runUntil { run.current is GoodsDetailActivity })
        // Reports are keyed by review id, with the chosen reason's text as value.
        assertEquals(mapOf("p201-r1" to page.getString(R.string.goods_review_report_reason3)), server.guestUsers().last().reported)
        // The same review row now shows its reported mark.
        assertTrue(run.runUntil { first()?.findViewById<View>(R.id.top_bg_customer_reviews_reported)?.isShown == true })
    }

    @Test
    fun theGallerysLastPageShowsTheSellersItemsAndOpensOne() {
        // Turns on the seller recommendation module so the gallery gets a last page.
        server.setGwModule("dp_primary_seller_recommend", "1.0.1")
        openItem("p201")
        val gallery = page.findViewById<RecyclerView>(R.id.banner_v2_goods_spec_img)
        assertTrue(run.runUntil { gallery.adapter?.itemCount == 4 }) // the three pictures, then the seller's page
        // Index 3 is the seller's page after the three pictures.
        gallery.scrollToPosition(3)
        val cells = { page.findViewById<RecyclerView?>(R.id.rcv_goods_detail_spec)?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.orEmpty() }
        // The seller's other items: the category listing without this product.
        val others = titles("c-wear") - "Cotton T-Shirt"
        // One cell more than the other items, for the view-more cell, and the first cell's picture
        // shown.
        assertTrue(run.runUntil { cells().size == others.size + 1 && cells()[0].findViewById<ImageView>(R.id.cm_item_primary_img).isShown })
        assertTrue(cells().last().withText(page.getString(R.string.goods_view_more)) != null)
        cells()[0].performClick()
        // Opening the first cell loads a detail page titled with the category's first other item.
        assertTrue(run.runUntil { (run.current as? GoodsDetailActivity)?.findViewById<TextView>(R.id.tv_goods_title)?.text == others[0] })
    }

    @Test
    fun aRemovedItemClosesItsPageAndNoErrorEscapes() {
        val escaped = ArrayList<Throwable>()
        // Collects any Rx error that reaches the global handler, which would otherwise be passed
        // on and reported.
        RxJavaPlugins.setErrorHandler { escaped += it }
        try {
            open("haffprice://item/p999")
            // Both the item's content and its full price are asked for, and the page has closed
            // back to the main tabs.
            assertTrue(run.runUntil { run.current is MainActivity && server.requests().count { it.endsWith("/content/item/p999") || it.endsWith("/priceApi/item/p999/full") } == 2 })
            // Runs on with a never-true condition so late errors have time to reach the handler.
            run.runUntil(1_000) { false }
            assertEquals(listOf<Throwable>(), escaped)
        } finally {
            // Puts the default handler back so later tests are not affected.
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun theShopCardOpensTheShopsItems() {
        openItem("p201")
        assertTrue(run.runUntil { page.findViewById<TextView>(R.id.tv_goods_shop_name)?.text == "Clothing" })
        page.findViewById<View>(R.id.layout_goods_shop_or_mall_detail).performClick()
        // The shop's items match the category listing in order.
        assertTrue(run.runUntil { run.current is SearchResultActivity && items(R.id.rcv_goods_search_result) == titles("c-wear") })
    }

    @Test
    fun aCouponTheShopperGotElsewhereSaysSoWhenTapped() {
        // Signs in through Shopper, whose app is used here as run.
        val shopper = lib.component.cart.Shopper(server.signInUser("coupons@shop.example", null))
        run = shopper.run
        // The coupon view is the one whose tag map holds the coupon id.
        val coupon = { run.current?.window?.decorView?.let { find(it) { v -> (v.getTag(-1111) as? Map<*, *>)?.containsValue("co-1") == true } } }
        assertTrue(run.runUntil { coupon()?.hasOnClickListeners() == true })
        // The app has already asked the server whether the code exists.
        assertTrue(server.requests().any { it.endsWith("/coupon/exist/redeem_code/SAVE5") })
        shopper.api("coupon/redeem", """{"redeem_code":"SAVE5"}""") // on another device
        coupon()!!.performClick()
        // The server now answers that the code is redeemed, and the app shows the matching toast.
        assertTrue(run.runUntil { ShadowToast.getTextOfLatestToast() == run.app.getString(R.string.redeem_coupon_FRAlreadyRedeem) })
    }

    @Test
    fun buyTogethersMorePageListsTheItemsBoughtWithIt() {
        server.setGwModule("dp_buyalsobuy", "1.0.1")
        openItem("p201")
        assertTrue(run.runUntil { page.findViewById<View>(R.id.bar_goods_alsobuy)?.isShown == true })
        page.findViewById<View>(R.id.bar_goods_alsobuy).performClick()
        // The more page lists the items bought with this one, in the server's order.
        assertTrue(run.runUntil { run.current is UserAlsoBuyActivity && items(R.id.rcv_goods_user_buy) == listOf("Running Sneakers", "Wool Beanie", "Denim Jacket") })
    }

    @Test
    fun anItemsLandingPageListsItemsLikeItItsCategoryFirst() {
        open("haffprice://item_landing/p201")
        assertTrue(run.runUntil { run.current is ItemLandingActivity && (items(R.id.rcv_goods_landing)?.size ?: 0) >= 6 })
        // The first three items are the category listing without its first title, compared as sets
        // so their order among themselves does not matter.
        assertEquals(titles("c-wear").drop(1).toSet(), items(R.id.rcv_goods_landing)!!.take(3).toSet())
    }

    @Test
    fun findSimilarShowsOnlyOnItemsTheImageSearchKnowsAndListsTheirLookalikes() {
        openItem("p201")
        // The image search knows nothing of p201, so its button stays hidden.
        assertFalse(page.findViewById<View>(R.id.btn_goods_find_similar).isShown)
        link("haffprice://item/p302")
        assertTrue(run.runUntil { (run.current as? GoodsDetailActivity)?.findViewById<View>(R.id.btn_goods_find_similar)?.isShown == true })
        page.findViewById<View>(R.id.btn_goods_find_similar).performClick()
        // The first three lookalikes are the category listing without Phone Stand, in any order.
        assertTrue(run.runUntil { run.current is FindSimilarItemsActivity && items(R.id.rcv_find_similar_items)?.take(3)?.toSet() == (titles("c-tech") - "Phone Stand").toSet() })
    }

    @Test
    fun theItemCardFeedShowsEachItemsTitleAndPriceAndATapOpensIt() {
        open("haffprice://item_card/p201")
        // Looked up again on each call, because the activity and holder change while loading.
        val card = { (run.current as? ItemCardActivity)?.findViewById<RecyclerView>(R.id.rcv_item_card)?.findViewHolderForAdapterPosition(0)?.itemView }
        assertTrue(run.runUntil { card()?.findViewById<TextView>(R.id.cm_item_name)?.isShown == true })
        // items like it, its category's best seller first
        assertEquals("Running Sneakers", card()!!.findViewById<TextView>(R.id.cm_item_name).text.toString())
        assertEquals("\$59.99", card()!!.findViewById<TextView>(R.id.cm_item_accent_price).text.toString())
        assertTrue(card()!!.findViewById<View>(R.id.cm_item_add_to_cart).isShown)
        card()!!.findViewById<View>(R.id.main_item_card).performClick()
        assertTrue(run.runUntil { (run.current as? GoodsDetailActivity)?.findViewById<TextView>(R.id.tv_goods_title)?.text == "Running Sneakers" })
    }

    @Test
    fun theDeliveryRowAndTheSkuSheetShowTheShopsEstimateAndItsCarrier() {
        server.setGwModule("dp_logistics_style", "1.0.1")
        openItem("p201")
        // Adds the server's day count to the app's current time and formats it as the app does;
        // with a min_day of 3 this is the date three days on.
        val day = { key: String -> TimeConstant.localTimeFormat().format(Calendar.getInstance().apply {
            timeInMillis = TimeUtils.getNowMills(); add(Calendar.DAY_OF_MONTH, server.catalog().delivery.get(key).asInt) }.time) }
        val estimate = "${day("min_day")} - ${day("max_day")}"
        assertTrue(run.runUntil { page.findViewById<TextView>(R.id.time_deliver)?.takeIf { it.isShown }?.text?.toString() == estimate })
        assertEquals("Example Post", page.findViewById<TextView>(R.id.tv_deliver_provider).text.toString())
        tap("Add to cart")
        // The SKU sheet shows the same estimate within its text.
        assertTrue(run.runUntil { page.window.decorView.findViewById<TextView>(R.id.tv_sku_estimated_time)?.text?.contains(estimate) == true })
    }

    @Test
    fun theDeliveryRowOfASignedInShopperOpensTheirDeliveryAddressToEdit() {
        server.setGwModule("dp_logistics_style", "1.0.1")
        // Signed in before launch, so the app loads the user's delivery address with the page.
        UserManager.getInstance().updateUserInfo(UserInfo(token = "demo-token"), true)
        openItem("p201")
        val row = page.findViewById<ViewGroup>(R.id.layout_goods_deliver)
        // Waits until the row shows and the stored delivery address has an id.
        assertTrue(run.runUntil { row.isShown && AddressUtil.getDeliverAddress()?.id?.isNotBlank() == true })
        // The first child is the view that opens the address form.
        row.getChildAt(0).performClick()
        assertTrue(run.runUntil { run.current is UserEditAddressActivity })
        val form = run.current!!.window.decorView
        assertNotNull(form.withText("Edit address"))
        assertEquals("1 Example Street", form.findViewById<TextView>(R.id.et_address_street).text.toString())
    }

    @Test
    fun aFavourMadeOnAnotherItemsPageStaysWhenThisPageFavoursItsOwn() {
        UserManager.getInstance().updateUserInfo(UserInfo(token = "demo-token"), true)
        openItem("p202")
        val first = page
        link("haffprice://item/p101")
        // Waits for the second page, a new instance, to finish loading, since page now means it.
        assertTrue(run.runUntil { run.current !== first && page.mPresenter?.isCompareLoadEnd == true })
        page.findViewById<View>(R.id.btn_shoppingcart_favor).performClick()
        assertTrue(run.runUntil { "p101" in Utils.getUserFavorItems() })
        page.finish()
        // Closing the second page brings back the first instance.
        assertTrue(run.runUntil { run.current === first })
        first.findViewById<View>(R.id.btn_shoppingcart_favor).performClick()
        assertTrue(run.runUntil { "p202" in Utils.getUserFavorItems() })
        // Favouring on the first page does not drop the favour made on the second.
        assertTrue("p101" in Utils.getUserFavorItems())
    }

    /**
     * Native graphics gives text real widths, which the stock line checks need.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    fun anItemSoldByAMallShowsTheMallsCardWhichOpensItsItems() {
        openItem("p401")
        assertTrue(run.runUntil { page.findViewById<TextView>(R.id.tv_goods_shop_name)?.text == "City Mall" })
        val row = page.findViewById<RecyclerView>(R.id.rcv_goods_seller_recommend)
        val others = { (row.adapter as? RecommendItemAdapter)?.data?.map { it.item?.title } }
        assertTrue(run.runUntil { others() == listOf("Wool Beanie", "Ceramic Mug", "Phone Stand") })
        // its cells show their whole stock line on one line, their whole discount and cart button
        val content = page.findViewById<ConsecutiveScrollerLayout>(R.id.layout_goods_content)
        // Climbs from the list to its ancestor that is a direct child of the scroller, which is
        // what scrollToChild takes.
        content.scrollToChild(generateSequence(row as View) { it.parent as View }.first { it.parent === content })
        // One step lets layout run after the scroll before measuring.
        run.step()
        val stock = row.getChildAt(0).findViewById<TextView>(R.id.cm_item_quantity)
        for (v in listOf(stock, row.getChildAt(0).findViewById(R.id.cm_item_discount), row.getChildAt(0).findViewById<View>(R.id.cm_item_add_to_cart)))
            // Each view must be shown and its visible rect as wide as the view, so none is
            // clipped.
            assertEquals(v.width, Rect().also { assertTrue(v.isShown && v.getGlobalVisibleRect(it)) }.width())
        assertEquals(1, stock.lineCount)
        page.findViewById<View>(R.id.layout_goods_shop_or_mall_detail).performClick()
        // The mall's items, in the order the server lists them.
        assertTrue(run.runUntil { run.current is SearchResultActivity && items(R.id.rcv_goods_search_result) == listOf("Phone Stand", "Ceramic Mug", "Wool Beanie", "Lavender Hand Cream") })
        assertTrue(run.runUntil { run.current!!.window.decorView.withText("City Mall") != null }) // the mall's name over its items
    }
}
