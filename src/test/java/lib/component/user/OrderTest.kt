/*
 * Robolectric tests that open order pages by ARouter path in the launched app and check each tab's
 * list, a rebound row, a newly placed order's status, an order's detail and a package's tracking.
 * Before each test the server is reset, a token is stored through UserManager and the app runs
 * until MainActivity is current. The helpers read the fragment under the pager's current tab and
 * the order ids its UserOrderAdapter holds. While that fragment has no view they give null, so the
 * runUntil polls wait through loading instead of failing.
 */
package lib.component.user

import android.base.app.mvp.ui.activity.MainActivity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.common.base.widget.BaseViewPagerAdapter
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.page.order.detail.UserOrderDetailActivity
import lib.component.user.page.order.detail.adapter.UserOrderFeeAdapter
import lib.component.user.page.order.list.adapter.UserOrderAdapter
import lib.component.user.page.order.logistics.UserOrderLogisticsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRunner
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale

/** The demo shopper's orders, an order's detail and a package's tracking, in the app as it starts against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrderTest {
    private val server = AppRunner.server()
    private lateinit var run: AppRunner

    @Before
    fun signedInOnTheMainTabs() {
        // The reset comes first, so the order placed in one test is gone and the list starts at
        // five orders.
        server.reset()
        UserManager.getInstance().updateUserInfo(UserInfo(token = "demo-token"), true)
        run = AppRunner().launch()
        assertTrue(run.runUntil { run.current is MainActivity })
    }

    /**
     * There is no failure message here, so a missing id surfaces in the caller as a failed cast or
     * a null error.
     */
    private fun view(id: Int): View = run.current!!.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /** The shown tab's page. */
    private fun page(): View? = (view(R.id.vp_order) as ViewPager).let { (it.adapter as BaseViewPagerAdapter).getItem(it.currentItem).view }

    /** The orders that the shown tab lists. */
    private fun orders(): List<String>? =
        page()?.let { (it.findViewById<RecyclerView>(R.id.rcv_user_order).adapter as UserOrderAdapter).data.map { o -> o.id } }

    @Test
    fun eachTabListsItsOrdersAlsoWhenComeBackTo() {
        ARouter.getInstance().build("/user/orders").navigation(run.current)
        // Leaving MainActivity alone is not enough; the wait also needs the first tab to list all
        // five orders.
        assertTrue(run.runUntil { run.current !is MainActivity && orders() == listOf("o-1001", "o-1002", "o-1003", "o-1004", "o-1005") })
        assertEquals("My orders", text(R.id.tv_toolbar_title))
        val pager = view(R.id.vp_order) as ViewPager
        // Tab 4 is checked a second time after tab 2, so a tab must list its orders again when it
        // is come back to.
        for ((tab, ids) in listOf(4 to listOf("o-1005"), 2 to listOf("o-1001", "o-1004"), 4 to listOf("o-1005"))) {
            pager.currentItem = tab
            assertTrue("tab $tab: ${orders()}", run.runUntil { orders() == ids })
        }
        // the delivered package's items sit side by side, on screen
        val items = page()!!.findViewById<RecyclerView>(R.id.rcv_item)
        // A second item whose left edge is at or past the first one's right edge lies beside it.
        // getGlobalVisibleRect returning true means it is on screen.
        assertTrue(run.runUntil { items.childCount > 1 && items.getChildAt(1).let { it.left >= items.getChildAt(0).right && it.getGlobalVisibleRect(Rect()) } })
    }

    @Test
    fun aRecycledOrderRowCountsTheItemsOfTheOrderItShowsNow() {
        ARouter.getInstance().build("/user/orders").navigation(run.current)
        assertTrue(run.runUntil { run.current !is MainActivity && orders()?.size == 5 })
        val list = page()!!.findViewById<RecyclerView>(R.id.rcv_user_order)
        assertTrue(run.runUntil { list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0) as BaseViewHolder
        fun count() = row.getView<TextView>(R.id.tv_itemNum).text.toString()
        assertEquals("1 items", count()) // o-1001
        // the row taken for o-1002, as the list does with a row scrolled out of sight
        (list.adapter as UserOrderAdapter).onBindViewHolder(row, 1)
        assertEquals("3 items", count())
    }

    @Test
    fun aPlacedOrdersPackageShowsItsStatusInTheList() {
        // an order placed as a checkout places it
        (URL(server.baseUrl() + "api/v/6.2.25/shopping/cart/checkout/entries").openConnection() as HttpURLConnection).run {
            // The checkout is sent with the same token the app holds, so the new order belongs to
            // the demo shopper.
            setRequestProperty("CM-User-Token", "demo-token")
            // Turning on output makes HttpURLConnection send a POST.
            doOutput = true
            outputStream.use { it.write("""{"entries":["p203-p203_n-2"],"addr_id":"a-1"}""".toByteArray()) }
            // Opening the input stream completes the request, and it throws on an error status,
            // which fails the test.
            inputStream.close()
        }
        ARouter.getInstance().build("/user/orders").navigation(run.current)
        // The checkout adds a sixth order.
        assertTrue(run.runUntil { run.current !is MainActivity && orders()?.size == 6 })
        (view(R.id.vp_order) as ViewPager).currentItem = 1
        // Recursively collects the texts of shown tv_status views, in view order.
        fun statuses(v: View): List<String> = (v as? TextView)?.takeIf { it.id == R.id.tv_status && it.isShown }?.let { listOf(it.text.toString()) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { statuses(g.getChildAt(it)) } } ?: emptyList()
        // The second tab must list two orders, and both must show as unpaid.
        assertTrue(run.runUntil { orders()?.size == 2 && page()?.let { statuses(it) } == listOf("Unpaid", "Unpaid") })
    }

    @Test
    fun anOrdersDetailShowsItsTimeAddressPricesAndTracking() {
        ARouter.getInstance().build("/user/order_detail").withString("intent_order_id", "o-1002").navigation(run.current)
        assertTrue(run.runUntil { run.current is UserOrderDetailActivity && text(R.id.tv_orderNo2) == "o-1002" })
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // SimpleDateFormat uses the JVM's default time zone, so the expected text is built by
        // formatting the instant with this pattern rather than written out.
        assertEquals(time.format(Date.from(Instant.parse("2024-05-12T14:05:00Z"))), text(R.id.tv_orderTime))
        assertEquals("Demo Shopper  demo@shop.example", text(R.id.tv_name))
        assertEquals("1 Example Street, Springfield, IL 62701, US", text(R.id.tv_address))
        val fees = ((view(R.id.rcv_fee) as RecyclerView).adapter as UserOrderFeeAdapter).data
        assertEquals("Items (2)", fees[0].name)
        // The first fee line counts the items and shows the price with a space after the currency
        // sign.
        assertEquals("$ 33.97", fees[0].fee)
        // the package's last tracking step, which opens the package's tracking
        assertTrue(run.runUntil { run.current!!.findViewById<TextView?>(R.id.tv_shipping)?.isShown == true })
        assertEquals("Arrived at the Chicago sorting centre", text(R.id.tv_shipping))
        // There is no tap helper in this class, so the row is clicked directly.
        view(R.id.cl_logistics).performClick()
        assertTrue(run.runUntil { run.current is UserOrderLogisticsActivity })
    }

    @Test
    fun aPackagesTrackingShowsItsCarrierAndSteps() {
        ARouter.getInstance().build("/user/order_logistics").withString("intent_order_id", "o-1002")
            .withString("intent_Logistics_id", "o-1002-1").navigation(run.current)
        // An empty tracking number means the tracking has not arrived yet.
        assertTrue(run.runUntil { run.current is UserOrderLogisticsActivity && text(R.id.tv_trackingNo).isNotEmpty() })
        assertEquals("Tracking", text(R.id.tv_toolbar_title))
        assertEquals("2 items | In transit", text(R.id.tv_status))
        assertEquals("Example Post", text(R.id.tv_logisticsCo))
        assertEquals("EP123456789US", text(R.id.tv_trackingNo))
        // Two tracking steps are listed.
        assertEquals(2, (view(R.id.rcv_history) as RecyclerView).adapter!!.itemCount)
    }
}
