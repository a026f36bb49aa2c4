package lib.component.goods

import android.base.app.mvp.ui.activity.MainActivity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.commom.router.RouterUtils
import lib.commom.router.service.CartInfoService
import lib.component.goods.page.goodsdetail.GoodsDetailActivity
import lib.component.goods.page.goodsdetail.adapter.BuyTogetherAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRunner

/** The goods detail page (/groupitem/item), opened from the running app against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class GoodsDetailTest {
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    private val server = AppRunner.server()
    private lateinit var run: AppRunner

    @Before
    fun clean() = server.reset()

    private val page get() = run.current as GoodsDetailActivity

    /** Launches the app into its main tabs and opens the item's link the way a tap on it does. */
    private fun openItem(spuId: String) {
        run = AppRunner().launch()
        assertTrue(run.runUntil { run.current is MainActivity })
        run.launch(Intent(Intent.ACTION_VIEW, Uri.parse("haffprice://item/$spuId")).setPackage(run.app.packageName))
        assertTrue(run.runUntil { (run.current as? GoodsDetailActivity)?.mPresenter?.isCompareLoadEnd == true })
    }

    private fun View.withText(text: String): View? = when {
        !isShown -> null
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Taps the shown text (a popup's too) where it listens: on itself or its nearest listening parent. */
    private fun tap(text: String) {
        var v: View? = page.window.decorView.withText(text) ?: error("no \"$text\" shown")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        run.step()
    }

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
        page.window.decorView.findViewById<View>(R.id.btn_goods_spec_sure).performClick()
        assertTrue(run.runUntil { guestCart()["p201_bk_m"]?.quantity == 1 })
        assertEquals(setOf("p201_bk_m"), guestCart().keys)
        // $12.99 is below the free-shipping price: the popup over the cart button says so
        assertTrue(run.runUntil { page.window.decorView.withText(page.getString(R.string.dp_page_shipping_window)) != null })
    }

    @Test
    fun buyTogetherAddsTheTickedItemsAndKeepsEachSkuAtTenAtMost() {
        server.setGwModule("dp_buyalsobuy", "1.0.1")
        openItem("p201")
        server.putInCart(server.guestUsers().last().token, "p203_r", 10, true)
        RouterUtils.getInstance().navigation(CartInfoService::class.java)!!.getCartDetail().blockingFirst()
        val row = page.findViewById<RecyclerView>(R.id.rcv_goods_alsobuy)
        assertTrue(run.runUntil { (row.adapter as? BuyTogetherAdapter)?.data?.size == 3 })
        val adapter = row.adapter as BuyTogetherAdapter
        assertEquals(listOf("p204", "p203", "p202"), adapter.data.map { it.detail.spu?.spu_id }) // its category's best sellers
        for (i in 1..2) row.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.check_buy_together).performClick()
        tap("Add to cart (2)")
        assertTrue(run.runUntil { guestCart()["p202_m"]?.quantity == 1 })
        assertEquals(10, guestCart()["p203_r"]!!.quantity)
        assertFalse(guestCart().containsKey("p204_40"))
        // ten beanies and a jacket ship free
        assertTrue(run.runUntil { page.window.decorView.withText(page.getString(R.string.price_reduction_dp1)) != null })
    }

    @Test
    fun aLockedPriceUnlocksOnATapBeforeItsDeadline() {
        openItem("p204")
        assertTrue(run.runUntil { page.findViewById<View>(R.id.label_goods_dp_unlock)?.isShown == true })
        tap(page.getString(R.string.goods_unlock_offer))
        assertTrue(run.runUntil { "p204" in server.guestUsers().last().unlocked })
        assertTrue(run.runUntil { page.findViewById<View>(R.id.continue_goods_dp_unlock)?.isShown == true })
    }
}
