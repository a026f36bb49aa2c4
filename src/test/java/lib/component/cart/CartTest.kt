/*
 * Runs cart scenarios end to end. Each test starts the app through a Shopper, drives the real
 * screens, waits on conditions with until, then checks what is shown and what the server's API
 * reports. The server is made once for the class and reset before each test, so cart and order
 * changes don't carry over. Config a test changes is put back in finally blocks or the After hook.
 */
package lib.component.cart

import android.base.app.mvp.ui.activity.MainActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.utils.cart.CartUtil
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.item.CMItem
import lib.common.datasource.entity.news.item.CMItemDisplayInfo
import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.Sku
import lib.component.cart.page.discount.CartDiscountActivity
import lib.component.cart.page.discount.adapter.CartDiscountItemAdapter
import lib.component.cart.page.main.CartContainerActivity
import lib.component.cart.page.order.CartPlaceOrderActivity
import lib.component.goods.page.goodsdetail.FindSimilarItemsActivity
import lib.component.goods.page.goodsdetail.GoodsDetailActivity
import lib.component.goods.page.pangu.PanguContainerActivity
import lib.component.user.page.coupon.UserCouponsActivity
import lib.component.user.page.order.list.UserOrdersActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import start.AppRunner
import lib.component.user.R as UserR

/** The cart's jobs through the app as it starts, against the shop stand-in's demo shopper and catalogue. */
@RunWith(RobolectricTestRunner::class)
class CartTest {
    companion object {
        /**
         * JUnit needs JvmStatic to run a companion-object BeforeClass method. This calls
         * AppRunner.server() once before any test runs.
         */
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    /**
     * After the reset, the demo shopper's cart is 2 selected Wool Beanies and 1 unselected Phone
     * Stand, which the tests' numbers start from.
     */
    @Before
    fun clean() = AppRunner.server().reset()

    @After
    fun noCheckoutGate() {
        // Removed after every test, whether or not it was added, so a checkout gate set during one
        // test doesn't hold for the next.
        RouterUtils.loginPaths.remove("/cart/place_order")
    }

    /**
     * Product names of the cart rows, in list order.
     */
    private fun Shopper.names() = texts(R.id.rcv_cart_goods, R.id.tv_cart_good_name)

    @Test
    fun cartTabShowsTheCartAndChangesQuantitySelectionAndLines() = with(Shopper()) {
        cartTab()
        assertEquals(listOf("Wool Beanie", "Phone Stand"), names())
        // Checkout counts selected units, not lines. 2 beanies at $ 9.99 give (2) and $ 19.98,
        // while the Phone Stand is unselected.
        assertEquals("Checkout (2)", text(R.id.checkout_cart_goods))
        assertEquals("$ 19.98", text(R.id.total_price_cart_goods))

        tap(row(R.id.rcv_cart_goods, "Wool Beanie").findViewById<View>(R.id.tv_add))
        until { text(R.id.total_price_cart_goods) == "$ 29.97" } // the stand-in's total for 3
        // Selecting all adds the single Phone Stand at $ 7.99: 3 + 1 = 4 units, and 29.97 + 7.99 =
        // 37.96.
        tap(R.id.tv_cart_select) // all
        until { text(R.id.checkout_cart_goods) == "Checkout (4)" && text(R.id.total_price_cart_goods) == "$ 37.96" }

        tap(row(R.id.rcv_cart_goods, "Phone Stand").findViewById<View>(R.id.delete_cart_good))
        assertNotNull(shown("Delete this item from your cart?"))
        tap(lib.base.business.R.id.confirm_dialog)
        // With the stand deleted, only the 3 beanies remain selected. The bulk delete in edit mode
        // is checked only up to its prompt.
        until { names() == listOf("Wool Beanie") && text(R.id.checkout_cart_goods) == "Checkout (3)" }
        tap(R.id.edit_toolbar)
        tap(R.id.delete_cart_goods)
        assertNotNull(shown("Delete the selected items from your cart?"))
    }

    @Test
    fun cartLinkOpensTheCartAloneAndTheTabsOfferRowTheAddOnPageWhoseItemsShowOnReturn() = with(Shopper()) {
        // With the mug in the cart, the cart shows the Home & Kitchen offer row. The add-on page's
        // count then reads 1, and 2 once the jars are added.
        server.putInCart(token, "p101_w", 1, true)
        link("haffprice://cart")
        until { run.current is CartContainerActivity && names().contains("Ceramic Mug") }
        // Opened alone by the link, the cart shows a back button. Finishing it and stepping the
        // run returns to the main screen for the Cart tab.
        assertTrue(screen.findViewById<View>(R.id.btn_toolbar_left).isShown)
        screen.finish()
        run.step()

        tab("Cart")
        until { names().contains("Ceramic Mug") }
        tap(row(R.id.rcv_cart_goods, "Add more from Home & Kitchen: items on offer save up to the percentage shown.")
            .findViewById<View>(R.id.layout_cart_discount))
        until { run.current is CartDiscountActivity && texts(R.id.rcv_cart_discount, R.id.cm_item_name).isNotEmpty() }
        // the offer's other items, not those in the cart
        assertEquals(listOf("Bamboo Cutting Board", "Linen Cushion Cover", "Glass Storage Jars (3 pcs)"),
            texts(R.id.rcv_cart_discount, R.id.cm_item_name))
        assertEquals("1", text(R.id.count_cart_discount))

        tap(row(R.id.rcv_cart_discount, "Glass Storage Jars (3 pcs)").findViewById<View>(R.id.cm_item_add_to_cart))
        until { screen.findViewById<View?>(lib.base.business.R.id.btn_goods_spec_sure)?.isShown == true }
        tap(lib.base.business.R.id.btn_goods_spec_sure)
        until { text(R.id.count_cart_discount) == "2" }
        screen.finish()
        // The main cart has to show the jars after returning, so its list must reload rather than
        // keep what it showed before.
        until { run.current is MainActivity && names().contains("Glass Storage Jars (3 pcs)") }
    }

    @Test
    fun aRecycledAddOnRowShowsTheSavingOfTheItemItShowsNow() = with(Shopper()) {
        // The listener's callbacks are never triggered here, because only row binding is tested.
        val adapter = CartDiscountItemAdapter(object : AddToCartDialog.OnAddToCartDialogStatusListener {
            override fun onClose() {}
            override fun onConfirm(sku: Sku, quantity: Int) {}
            override fun onDismiss(skuPrimaryImg: String) {}
            override fun onUpdateCartSuccess(updateQuantity: Int, isFreeShipping: Boolean) {}
        }).apply { initMaxDiscount(20, null) } // up to 20% off, no fixed saving
        // Titles only tell the items apart. Prices of 5000 and 2000 cents are $ 50.00 and $ 20.00,
        // so 20% gives $ 10.00 and $ 4.00.
        fun item(cents: String) = RecommendItem(item = CMItem(title = cents, display_info = CMItemDisplayInfo(display_price = Price("USD", cents))))
        adapter.setList(listOf(item("5000"), item("2000")))
        val list = RecyclerView(screen).also { it.layoutManager = LinearLayoutManager(screen); it.adapter = adapter }
        val row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0))
        fun tip() = row.getView<TextView>(R.id.cm_item_discount_tips).text.toString()
        // The same holder is bound twice, so the tip has to be recomputed for the second item
        // instead of kept from the first.
        adapter.onBindViewHolder(row, 0)
        assertEquals("Save $ 10.00", tip())
        // the row taken for the next item, as the list does with a row scrolled out of sight
        adapter.onBindViewHolder(row, 1)
        assertEquals("Save $ 4.00", tip())
    }

    @Test
    fun checkoutShowsTheOrderAndPlacesItUnpaid() = with(Shopper()) {
        cartTab()
        tap(R.id.checkout_cart_goods)
        // Only selected lines are ordered: 2 beanies at $ 19.98 plus $ 4.99 shipping is $ 24.97.
        until { run.current is CartPlaceOrderActivity && text(R.id.tv_order_total) == "$ 24.97" && text(R.id.tv_name) == "Demo Shopper" }
        assertEquals("2 items", text(R.id.items_order_summary))
        assertEquals("$ 4.99", text(R.id.tv_order_shipping))

        payWith("KLARNA_OVER_TIME")
        // The re-enabled button shows the screen is ready for another try after the error toast.
        until { ShadowToast.getTextOfLatestToast() == "Something went wrong. Please try again." && screen.findViewById<View>(R.id.btn_continue).isEnabled }
        // the order was placed from the cart, and the declined payment leaves it unpaid
        val order = api("orderApi/list").getAsJsonObject("data").getAsJsonArray("orders").last().asJsonObject
        assertEquals("Unpaid", order.get("status").asString)
        assertEquals("Demo Shopper", order.getAsJsonObject("address").get("receiver").asString)
        val cart = api("shopping/cart/details").toString()
        assertTrue(cart.contains("Phone Stand") && !cart.contains("Wool Beanie"))

        // Leaving an unpaid checkout asks for confirmation first, and Leave closes the screen.
        screen.onBackPressed()
        assertNotNull(shown("Please confirm"))
        tapText("Leave")
        until { run.current !is CartPlaceOrderActivity }
    }

    @Test
    fun withFacebooksCheckoutEventOnACheckoutGoesThereWithTheSelectedLinesSubtotalCurrencyAndPricesShown() {
        // Turned off again in finally, so a failed assertion can't leave the flag on for later
        // tests.
        AppRunner.server().catalog().config.addProperty("fb_log_checkout", true)
        try {
            with(Shopper()) {
                // The beanies become unselected and the stand becomes 2 selected units. So the
                // logged subtotal is 2 × 7.99 = 15.98, and the content lists only p302.
                server.putInCart(token, "p203_n", 2, false)
                server.putInCart(token, "p302_s", 2, true) // an ordered SKU, which passes the shop's quality check
                cartTab()
                tap(R.id.checkout_cart_goods)
                // Takes the newest log line for this event, which ignores earlier ones.
                fun logged() = ShadowLog.getLogsForTag("AppEventsLogger").map { it.msg }.lastOrNull { it.startsWith("fb_mobile_initiated_checkout ") }
                until { logged() != null }
                val facebook = logged()!!
                assertTrue(facebook, facebook.startsWith("fb_mobile_initiated_checkout 15.98 ") && "fb_currency=USD" in facebook
                    && """fb_content=[{"id":"p302","quantity":2,"item_price":7.99}]""" in facebook)
            }
        } finally {
            AppRunner.server().catalog().config.addProperty("fb_log_checkout", false)
        }
    }

    @Test
    fun aCheckoutOpenWhenTheAppStoppedOpensAgainAtTheNextStartWithoutTheLinesGoneFromTheCart() {
        // Set before the Shopper starts the app. The mug entry is dropped because the cart no
        // longer holds it, so the total is 2 beanies plus shipping, $ 24.97.
        CartUtil.setCartEntries("[\"p203-p203_n-2\",\"p101-p101_w-1\"]") // no mug in the cart now
        with(Shopper()) {
            until { run.current is CartPlaceOrderActivity && text(R.id.tv_order_total) == "$ 24.97" }
        }
    }

    @Test
    fun anUnpaidOrdersLinkOpensItsPayment() = with(Shopper()) {
        // Places an unpaid order straight through the API, with the beanie entry and address a-1,
        // and reads its short id for the link.
        val id = api("shopping/cart/checkout/entries", """{"entries":["p203-p203_n-2"],"addr_id":"a-1"}""")
            .getAsJsonObject("data").get("order_short_id").asString
        link("haffprice://payment_order/$id")
        until { run.current is CartPlaceOrderActivity && server.requests().any { it.endsWith("/$id/pay_cm") } }
        assertEquals("Confirm payment", text(R.id.tv_toolbar_title))
        // Opened for payment only, the checkout hides the address section.
        assertFalse(screen.findViewById<View>(R.id.cl_address).isShown)
        until { text(R.id.klarna_title) == "Klarna" } // the methods offered for the order
    }

    @Test
    fun aCouponChosenAtCheckoutRepricesTheOrderThatIsPlaced() = with(Shopper()) {
        server.putInCart(token, "p302_s", 1, true) // both lines: $ 27.97, over SAVE5's $ 25
        cartTab()
        tap(R.id.checkout_cart_goods)
        // $ 27.97 of goods plus $ 4.99 shipping. The coupon later takes $ 5 off, giving $ 27.96.
        until { run.current is CartPlaceOrderActivity && text(R.id.tv_order_total) == "$ 32.96" && text(R.id.tv_name) == "Demo Shopper" }
        // Kept because run.current moves to the coupon wallet. The total is then read from this
        // screen while the wallet may still be open.
        val checkout = screen
        tap(R.id.cl_coupon)
        until { run.current is UserCouponsActivity && texts(UserR.id.rcv_available, UserR.id.tv_name).contains("$5 off orders over $25") }
        tap(row(UserR.id.rcv_available, "$5 off orders over $25"))
        until { checkout.findViewById<TextView>(R.id.tv_order_total).text == "$ 27.96" }
        until { run.current === checkout } // the wallet returns to the checkout
        payWith("KLARNA_OVER_TIME")
        until { api("orderApi/list").getAsJsonObject("data").getAsJsonArray("orders").last().asJsonObject.getAsJsonObject("total")
            ?.get("v")?.asString == "27.96" } // until it is placed, the last is a seeded order, whose total is under its prices
    }

    @Test
    fun aCampaignPagesCartStripShowsTheCartsItemsInStock() = with(Shopper()) {
        // The out-of-stock board is left off the strip, so only p203_n and p302_s appear.
        server.putInCart(token, "p102_l", 1, true) // none in stock
        link("haffprice://activitypage/summer")
        until { run.current is PanguContainerActivity && screen.findViewById<RecyclerView?>(R.id.rcv_cart_content)?.isShown == true }
        val strip = screen.findViewById<RecyclerView>(R.id.rcv_cart_content).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("p203_n", "p302_s"), strip.data.map { (it as CartItem).sku_id })
    }

    @Test
    fun outOfStockLinesShowAsInvalidAndStayOutOfTheSelection() = with(Shopper()) {
        server.putInCart(token, "p102_l", 1, true) // none in stock
        cartTab()
        assertTrue(names().contains("Bamboo Cutting Board"))
        // The board is shown but not counted, so 2 units are still selected.
        assertEquals("Checkout (2)", text(R.id.checkout_cart_goods))
        tap(R.id.tv_cart_select) // all: Phone Stand, not the board
        until { text(R.id.checkout_cart_goods) == "Checkout (3)" }
        // 2 beanies and 1 stand: 19.98 + 7.99 = 27.97. The board adds nothing.
        assertEquals("$ 27.97", text(R.id.total_price_cart_goods))
        // An invalid line offers a find-similar button, and it opens that page.
        tap(row(R.id.rcv_cart_goods, "Bamboo Cutting Board").findViewById<View>(R.id.btn_cart_good_similar))
        until { run.current is FindSimilarItemsActivity }
    }

    @Test
    fun aSkuPickedAgainOnALineTakesItsPlaceInTheCart() = with(Shopper()) {
        server.putInCart(token, "p103_s", 1, true) // Sand
        cartTab()
        tap(row(R.id.rcv_cart_goods, "Linen Cushion Cover").findViewById<View>(R.id.tv_cart_good_attrs))
        // A lambda, so each call looks the spec list up again, since its views may not exist yet.
        val colours = { screen.findViewById<ViewGroup?>(R.id.rcv_goods_select_spec) }
        until { colours()?.childCount == 3 } // its title, Grey, Sand
        // Child 0 is the title, so child 1 is Grey.
        tap(colours()!!.getChildAt(1))
        tap(R.id.btn_goods_spec_sure)
        until { texts(R.id.rcv_cart_goods, R.id.tv_cart_good_attrs).any { "Grey" in it } }
        tap(R.id.tv_cart_select) // all
        // 4 units are 2 beanies, 1 stand and the cushion, now Grey. The server's cart holds only
        // the Grey SKU.
        until { text(R.id.checkout_cart_goods) == "Checkout (4)" }
        val cart = api("shopping/cart/details").toString()
        assertTrue("p103_g" in cart && "p103_s" !in cart)
    }

    @Test
    fun reselectingAnOutOfStockLineAddsTheSkuPicked() = with(Shopper()) {
        server.putInCart(token, "p102_l", 1, true) // none in stock
        cartTab()
        tap(row(R.id.rcv_cart_goods, "Bamboo Cutting Board").findViewById<View>(R.id.btn_cart_good_reselect))
        // Confirming adds Medium as a new line next to the out-of-stock Large one.
        until { shown("Medium") != null } // chosen already: the board's only size in stock
        tap(R.id.btn_goods_spec_sure)
        until { names().count { it == "Bamboo Cutting Board" } == 2 } // the Medium one in stock, the Large one not
    }

    @Test
    fun aProductPagesCartBadgeCountsWhatIsAddedThere() = with(Shopper()) {
        // The badge is the second child of the cart icon's parent, read through its content
        // description.
        fun badge() = (screen.findViewById<View?>(R.id.img_cart)?.parent as? ViewGroup)?.getChildAt(1)?.contentDescription
        link("haffprice://item/p201")
        // Also waits for the compare load to end. The 3 is the reset cart: 2 beanies + 1 stand.
        until { (run.current as? GoodsDetailActivity)?.mPresenter?.isCompareLoadEnd == true && badge() == "3" } // the demo shopper's cart
        tap(R.id.btn_shoppingcart_add)
        until { shown("M") != null }
        tapText("M")
        tap(R.id.btn_goods_spec_sure)
        until { badge() == "4" }
    }

    @Test
    fun buyAgainOnAnOrderCardOpensItsPayment() = with(Shopper()) {
        // Opens the orders list through the router directly. Buy again leads to the payment
        // checkout, shown by a request ending in /pay_cm.
        ARouter.getInstance().build("/user/orders").navigation(screen)
        until { run.current is UserOrdersActivity && screen.findViewById<View?>(UserR.id.btn_buyAgain)?.isShown == true }
        tap(UserR.id.btn_buyAgain)
        until { run.current is CartPlaceOrderActivity && server.requests().any { it.endsWith("/pay_cm") } }
        assertEquals("Confirm payment", text(R.id.tv_toolbar_title))
    }

    @Test
    fun withCheckoutSignInOnAGuestsCheckoutStaysOnTheCart() {
        // This gw module entry switches on sign-in before checkout. With no token the shopper is a
        // guest, whose cart holds only the mug added here.
        AppRunner.server().setGwModule("cart_checkout_sign", "1.0.1")
        with(Shopper(token = null)) {
            server.putInCart(token, "p101_w", 1, true)
            cartTab()
            assertEquals(listOf("Ceramic Mug"), names())
            tap(R.id.checkout_cart_goods)
            // The condition never holds, so the app runs for the whole 2_000 limit before the
            // check, giving any navigation time to happen.
            run.runUntil(2_000) { false }
            assertFalse(run.current is CartPlaceOrderActivity)
        }
    }
}
