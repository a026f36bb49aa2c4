/*
 * Checks sign-up, the coupon wallet and the toolbar of several routed pages by launching the app
 * in Robolectric under a chosen sign-in state. start() clears or sets the user before launch and
 * waits for MainActivity. Every test calls start() first, because run is lateinit and the view
 * helpers read run.current.
 */
package lib.component.user

import android.base.app.mvp.ui.activity.MainActivity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import lib.base.business.base.constant.TimeConstant
import lib.common.datasource.entity.news.coupon.Coupon
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.page.coupon.UserCouponsActivity
import lib.component.user.page.coupon.adapter.UserCouponAdapter
import lib.component.user.page.login.UserLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import java.time.Duration
import java.time.Instant
import java.util.Date

/** The account's pages: sign-up, coupons, and the title bar of each page, in the app as it starts against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val server = AppRunner.server()
    private lateinit var run: AppRunner

    @Before
    fun clean() = server.reset()

    private fun start(token: String?) {
        // A null token clears the stored user so the app starts signed out; any other token is
        // stored as a user that holds only that token.
        if (token == null) UserManager.getInstance().clearUserData()
        else UserManager.getInstance().updateUserInfo(UserInfo(token = token), true)
        run = AppRunner().launch()
        assertTrue(run.runUntil { run.current is MainActivity })
    }

    /**
     * Opens a deep link as a VIEW intent limited to the app's own package.
     */
    private fun link(uri: String) = run.launch(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(run.app.packageName))
    /**
     * The !! throws if no activity is current, and text() fails its cast if the id is not a
     * TextView.
     */
    private fun view(id: Int): View = run.current!!.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    @Test
    fun aSignUpKeepsTheTypedNameAndEmail() {
        server.setGwModule("sign_up_username", "1.0.1") // the sign-up form asks for a name
        start(null)
        link("haffprice://login")
        assertTrue(run.runUntil { run.current is UserLoginActivity })
        (view(R.id.tie_user_name) as EditText).setText("Ann Lee")
        (view(R.id.tie_user_email) as EditText).setText("ann.lee@example.com")
        (view(R.id.tie_user_pwd) as EditText).setText("secret1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the app takes one tap a second
        view(R.id.btn_user_confirm).performClick()
        // Passes only once the login page has gone and UserManager reports a signed-in user.
        assertTrue(run.runUntil { run.current !is UserLoginActivity && UserManager.getInstance().isLogin() })
        // the shop's answer, which the Me tab shows
        val user = UserManager.getInstance().userInfo?.user
        assertEquals(listOf("Ann Lee", "ann.lee@example.com"), listOf(user?.name, user?.email))
    }

    @Test
    fun theWalletShowsEachCouponsDatesAndAmount() {
        start("demo-token")
        link("haffprice://coupons")
        // Waits until two rows are bound in the available list before reading them.
        assertTrue(run.runUntil { run.current is UserCouponsActivity && (view(R.id.rcv_available) as RecyclerView).childCount == 2 })
        val list = view(R.id.rcv_available) as RecyclerView
        val coupons = (list.adapter as UserCouponAdapter).data
        // Formats a UTC instant with the app's local time format, which is the form each row is
        // expected to show.
        fun day(utc: String) = TimeConstant.localTimeFormat().format(Date.from(Instant.parse(utc)))
        for (i in coupons.indices) {
            val c: Coupon = coupons[i]
            val row = list.getChildAt(i)
            assertEquals("${day(c.effective_date)} - ${day(c.expire_date)}", row.findViewById<TextView>(R.id.tv_date).text.toString())
            // The PCT15 coupon is expected as a percentage, and every other coupon in this list as
            // $ 5.00.
            assertEquals(if (c.code == "PCT15") "15% Off" else "$ 5.00", row.findViewById<TextView>(R.id.tv_discount).text.toString())
        }
    }

    @Test
    fun pagesOfEachAreaShowTheirTitleAndGoBack() {
        start("demo-token")
        for ((route, title) in listOf("/user/set" to "Settings", "/user/favor" to "Favorites", "/groupusercoupon/usercoupon" to "Coupons",
                "/goods/alsobuy" to "You may also like", "/insta/set" to "Settings")) {
            // The same p101 item id is passed to every route.
            ARouter.getInstance().build(route).withString("intent_goods_item_id", "p101").navigation(run.current)
            // The route is used as the assertion message, so a failure names the page that did not
            // open.
            assertTrue(route, run.runUntil { run.current !is MainActivity && run.current!!.findViewById<View?>(R.id.tv_toolbar_title)?.isShown == true })
            assertEquals(title, text(R.id.tv_toolbar_title))
            // The toolbar's back button must bring the app back to MainActivity before the next
            // route is tried.
            view(R.id.btn_toolbar_left).performClick()
            assertTrue(route, run.runUntil { run.current is MainActivity })
        }
    }
}
