package lib.component.user

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import lib.base.business.base.CommonConfig
import lib.base.common.base.SimpleActivity
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.base.UserConfig
import lib.component.user.page.UserMainFragment
import lib.component.user.router.service.UserInfoServiceImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shopserver.ShopServer
import testapp.TestApp

/** The user area against the shop stand-in, through the app's client as the business and user initializers set it up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserTest {
    /** A plain page to hold the Me tab. */
    class Host : SimpleActivity() {
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun initData() {}
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.SWAppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    private val shop = ShopServer.start()
    private val service: UserInfoService = UserInfoServiceImpl()

    @Before
    fun startApp() {
        TestApp.start(shop, CommonConfig(), UserConfig())
        service.clearUserData()
    }

    @After
    fun tearDown() = TestApp.stop(shop)

    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done()
    }

    @Test
    fun splashGuestLoginThenProfileOfThatGuest() {
        // First start: no user, no guest token -> a guest login, which the server records.
        val guest = service.refreshUserProfile().blockingFirst()
        service.updateUserInfo(guest, service.isLogin())
        assertEquals(1, shop.guestUsers().size)
        assertEquals(shop.guestUsers()[0].token, service.guestToken)
        assertFalse(service.isLogin())

        // Next start: the guest token is sent and the server answers that guest's profile, with no new guest.
        val profile = service.refreshUserProfile().blockingFirst()
        assertEquals(guest.user?.id, profile.user?.id)
        assertEquals(1, shop.guestUsers().size)
    }

    @Test
    fun meTabShowsTheSignedInUsersNameAndStats() {
        // A registered user whose session the app holds: its profile comes from the server.
        val token = shop.signInUser("ann@example.com", "Ann")
        service.updateUserInfo(UserInfo(token = token), true)
        service.updateUserInfo(service.refreshUserProfile().blockingFirst(), true)

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val me = UserMainFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
        val root = me.requireView()
        // The header joins the view tree once the list lays out. (Its "you may like" rows come from the goods service.)
        fun text(id: Int) = root.findViewById<TextView>(id)?.text?.toString() ?: ""
        // The wallet shows "0" until its answer comes, then the amount with the currency.
        assertTrue(idleUntil { text(R.id.tv_wallet).startsWith("$") && text(R.id.tv_coins).isNotEmpty() })

        assertEquals("Ann", text(R.id.tv_user_name))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.layout_user).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.layout_login).visibility)
        assertEquals("0", text(R.id.tv_coins))
        assertEquals("$ 0.00", text(R.id.tv_wallet))
        assertTrue(shop.requests().containsAll(listOf("GET /api/v/6.2.25/orderApi/count", "GET /api/v/6.2.25/rebate/mywallet")))
    }
}
