/*
 * Robolectric tests of the business layer's utilities: link routing, home popup throttling,
 * choosing the home page by time window, language choice, queued event logging and region time
 * zones. Each test instance starts its own shop server in a field. setUp wires the app to that
 * server, opens the database and logs the user out. tearDown resets the time offset and stops the
 * server. Popup and home page times are nanosecond strings built from TimeUtils' clock, so
 * shifting that clock moves now against them.
 */
package lib.base.business

import android.app.Activity
import android.app.Application
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import lib.base.business.base.CommonConfig
import lib.base.business.base.constant.SPConstants
import lib.base.business.entity.PopupMap
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.home.HomePageUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.language.RegionManageUtil
import lib.base.business.utils.popup.PopupManager
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.utils.SPUtils
import lib.common.datasource.database.CmDatabase
import lib.common.datasource.database.CmPoint
import lib.common.datasource.entity.news.home.GetHomePage
import lib.common.datasource.entity.news.home.PgPage
import lib.common.datasource.entity.news.home.Popup
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.UserManager
import lib.component.user.base.UserConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shopserver.ShopServer
import testapp.TestApp
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BusinessTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so each test gets a server of its own.
     */
    private val shop = ShopServer.start()

    /**
     * Runs block on a new single-thread executor and waits for its result, so database calls and
     * clock advances happen off the test thread.
     */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** The app's client and services as the business and user initializers set them up, against the shop stand-in. */
    @Before
    fun setUp() {
        TestApp.start(shop, CommonConfig(), UserConfig())
        CmDatabase.init(app)
        // Starting logged out is what makes the coupon link below ask for login.
        UserManager.getInstance().clearUserData()
    }

    @After
    fun tearDown() {
        // The popup test shifts TimeUtils' clock, so the offset is cleared for the next test.
        TimeUtils.updateTimeDiff(0)
        TestApp.stop(shop)
    }

    private fun sendsFail(times: Int) = shop.failNext("e", times, 500, "{}")

    @Test
    fun linksOpenTheirPagesAndAskForLoginFirst() {
        // A web link is expected to have no in-app page, so jump gives null.
        assertNull(IntentUtils.jump("https://www.shop.example/us/en/coupon"))

        // The item id and query values become extras, and compact_item=1 is read as a boolean
        // true.
        val item = IntentUtils.jump("haffprice://item/123?compact_item=1&page_source=home")!!
        assertEquals("/groupitem/item", item.path)
        assertEquals("123", item.extras.getString("intent_goods_item_id"))
        assertTrue(item.extras.getBoolean("intent_goods_need_compact_item"))
        assertEquals("home", item.extras.getString("page_source"))
        assertNull(IntentUtils.jump("haffprice://account")) // an old account link with no page left

        // While logged out, a coupon link routes to login and carries the original link to open
        // afterwards.
        val login = IntentUtils.jump("haffprice://coupon")!!
        assertEquals("/user/login", login.path)
        assertEquals("haffprice://coupon", login.extras.getString("intent_login_then_jump_url"))

        // With a token set, the same link goes straight to the coupon page.
        UserManager.getInstance().updateUserInfo(UserInfo(token = "demo-token"), true)
        assertEquals("/groupusercoupon/usercoupon", IntentUtils.jump("haffprice://coupon")!!.path)
    }

    @Test
    fun homePopupShowsInsideItsWindowOnceEvery12Hours() {
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Milliseconds times 1,000,000 gives nanoseconds, so an hour is 3.6×10^12 ns.
        val now = TimeUtils.getNowMills() * 1_000_000
        val hour = 3_600_000_000_000L
        fun shown() = SPUtils.getInstance().decodeParcelable(SPConstants.SP_POPUP_RECORD_MAP, PopupMap::class.java)
            ?.popupMap?.map { it.pid } ?: emptyList()

        // A window that opens an hour from now is not shown and leaves no record.
        PopupManager.showHomePopup(activity, Popup((now + hour).toString(), (now + 2 * hour).toString(), p_id = "later"))
        assertEquals(emptyList<String>(), shown())

        // This window runs from an hour ago to 48 hours ahead, so it holds now and stays open
        // through both clock shifts below.
        val open = Popup((now - hour).toString(), (now + 48 * hour).toString(), p_id = "p1")
        PopupManager.showHomePopup(activity, open)
        assertEquals(listOf("p1"), shown())
        val firstShow = SPUtils.getInstance().decodeParcelable(SPConstants.SP_POPUP_RECORD_MAP, PopupMap::class.java)!!.popupMap[0].showTime

        // the same popup again within 12 hours is not shown
        TimeUtils.updateTimeDiff(11 * 3_600_000L)
        PopupManager.showHomePopup(activity, open)
        // A showTime still equal to firstShow is how the test sees that the popup was skipped.
        assertEquals(firstShow, SPUtils.getInstance().decodeParcelable(SPConstants.SP_POPUP_RECORD_MAP, PopupMap::class.java)!!.popupMap[0].showTime)

        // 12 hours later it is shown again
        TimeUtils.updateTimeDiff(12 * 3_600_000L)
        PopupManager.showHomePopup(activity, open)
        assertTrue(SPUtils.getInstance().decodeParcelable(SPConstants.SP_POPUP_RECORD_MAP, PopupMap::class.java)!!.popupMap[0].showTime > firstShow)
    }

    @Test
    fun homePageIsTheOneWhoseWindowHoldsNow() {
        // Seconds times 10^9 gives nanoseconds, so a day is 8.64×10^13 ns.
        val now = TimeUtils.getNowSeconds() * 1_000_000_000
        val day = 86_400_000_000_000L
        val past = PgPage(start_time_nano = (now - 3 * day).toString(), end_time_nano = (now - day).toString(), id = "past")
        // past ended a day ago, while current runs from a day ago to a day ahead, so only current
        // holds now.
        val current = PgPage(start_time_nano = (now - day).toString(), end_time_nano = (now + day).toString(), id = "current")
        assertEquals("current", HomePageUtils.findValidHomePage(GetHomePage(listOf(past, current))).id)
        // With only an expired page, the test expects that page back; with no pages at all, it
        // expects a page of type default.
        assertEquals("past", HomePageUtils.findValidHomePage(GetHomePage(listOf(past))).id)
        assertEquals("default", HomePageUtils.findValidHomePage(GetHomePage(emptyList())).type)
    }

    @Test
    fun languageFollowsTheSystemUntilOneIsChosen() {
        val default = Locale.getDefault()
        try {
            Locale.setDefault(Locale.ITALY)
            android.os.LocaleList.setDefault(android.os.LocaleList(Locale.ITALY))
            // Called after each change of the system locale list, before getLocale is checked.
            // With no saved choice, the expected result is the language alone: ITALIAN, not ITALY.
            LocalManageUtil.getSystemLanguage()
            assertEquals(Locale.ITALIAN, LocalManageUtil.getLocale())

            // a saved choice is kept whatever the system says
            LocalManageUtil.setLanguageSP(LocalManageUtil.localList.first { it.language == "fr" })
            android.os.LocaleList.setDefault(android.os.LocaleList(Locale.GERMANY))
            LocalManageUtil.getSystemLanguage()
            assertEquals(Locale.FRENCH, LocalManageUtil.getLocale())
        } finally {
            Locale.setDefault(default)
            android.os.LocaleList.setDefault(android.os.LocaleList(default))
        }
    }

    @Test
    fun aQueuedEventIsRetriedOnItsClockNotByTheEventsAfterItThenDropped() {
        val clock = TestScheduler()
        // Every computation-scheduler task runs on this TestScheduler, so retry delays pass only
        // when the test advances it. reset in finally restores the normal schedulers.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val events = LogEventUtils.getInstance()
            val dao = CmDatabase.getInstance().cmPointDao()
            // Empties the stored points and flushes, so rows from earlier work don't change the
            // counts below.
            io { dao.getPoints(100).forEach { dao.delete(it) }; events.flush() }
            // Returns the stored retryTimes of the event's row, searched among the first 10
            // points, or null once the row is gone.
            fun retries(event: String) = io { dao.getPoints(10) }.firstOrNull { it.eventName == "event|$event" }?.retryTimes
            // the insert and its first send run on the io scheduler
            fun await(done: () -> Boolean): Boolean {
                // Polls every 20 ms for up to 5 s and returns the last check, so a timeout reads
                // as false.
                val end = System.currentTimeMillis() + 5_000
                while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
                return done()
            }
            fun logAndAwaitFirstSend(event: String) {
                events.log(JSONObject().put("event", event))
                await { retries(event) == 1 }
            }
            // Advances the test clock by one retry delay, on the helper thread like the other
            // queue work.
            fun retryDue() = io { clock.advanceTimeBy(LogEventUtils.RETRY_DELAY_SECONDS, TimeUnit.SECONDS) }
            // Counts the server's recorded log bodies whose event field matches.
            fun sent(event: String) = shop.logEvents().count { it.getAsJsonObject("body").get("event")?.asString == event }

            // an outage of /e: the first event and the four after it fail, each once
            sendsFail(6)
            logAndAwaitFirstSend("first")
            (1..3).forEach { logAndAwaitFirstSend("later$it") }
            // meanwhile an impression goes out, and with it a point that an earlier run left after its first refusal; the refused ones wait
            io { dao.insert(CmPoint("aid-0", 1L, "imp|left_queued", JSONObject().put("event", "left_queued").toString(), 1)) }
            events.addImpPoints(JSONObject().put("event", "shown"))
            assertTrue(await { sent("left_queued") == 1 })
            logAndAwaitFirstSend("later4")
            // Four more events were logged, yet first still shows one send: only its own clock
            // retries it.
            assertEquals(1, retries("first"))
            retryDue()
            // One retry delay later, first has its second send.
            assertEquals(2, retries("first"))
            assertTrue((1..4).all { sent("later$it") == 1 })
            retryDue()
            assertEquals(listOf(1, 1), listOf(sent("first"), sent("left_queued")))

            // a point that keeps failing leaves the queue after MAX_RETRY_TIMES sends
            sendsFail(LogEventUtils.MAX_RETRY_TIMES)
            logAndAwaitFirstSend("failing")
            repeat(LogEventUtils.MAX_RETRY_TIMES - 2) { retryDue() }
            // The first send counts 1 and each advance adds one; with a limit of 5, three advances
            // reach 4.
            assertEquals(LogEventUtils.MAX_RETRY_TIMES - 1, retries("failing"))
            retryDue()
            // The last advance makes the MAX_RETRY_TIMES-th send, after which the row is deleted.
            assertNull(retries("failing"))
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun aRegionsTimeZoneIsWhereMostOfItsShoppersLive() {
        // Sets the region from the region map, then reads the time zone stored for it; !! fails
        // the test if the code is missing.
        fun zone(code: String) = RegionManageUtil.run { setRegionSP(getRegionInfoMap()[code]!!); getTimeZoneSP() }
        assertEquals("America/New_York" to "America/Toronto", zone("US").id to zone("CA").id)
        // hasSameRules accepts any zone that follows Paris rules, not only that id.
        assertTrue(zone("FR").hasSameRules(TimeZone.getTimeZone("Europe/Paris")))
    }
}
