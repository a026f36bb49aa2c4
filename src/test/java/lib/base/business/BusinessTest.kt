package lib.base.business

import android.app.Activity
import android.app.Application
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.di.DaggerAppComponent
import config.OptionsHolder
import io.reactivex.Completable
import lib.base.business.base.constant.SPConstants
import lib.base.business.entity.PopupMap
import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.home.HomePageUtils
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.popup.PopupManager
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SPUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.database.CmDatabase
import lib.common.datasource.entity.news.home.GetHomePage
import lib.common.datasource.entity.news.home.PgPage
import lib.common.datasource.entity.news.home.Popup
import modules.AppModule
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
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.Executors

/** The user service the routes hand out while the user component is not in the build: login state and event sends set by the test. */
@Route(path = "/user/service/userinfo")
class TestUserService : UserInfoService by (Proxy.newProxyInstance(
    UserInfoService::class.java.classLoader, arrayOf(UserInfoService::class.java)
) { _, m, args ->
    when (m.name) {
        "isLogin" -> loggedIn
        "isNewCustomer", "isIpInfoTest" -> false
        "aid" -> "aid-test"
        "addLogEventCommonParams" -> args[0]
        "logEvent", "logImpEvent", "logElementImpEvent" -> if (sendFails) Completable.error(RuntimeException("down")) else Completable.complete()
        else -> if (m.returnType == String::class.java) "" else null
    }
} as UserInfoService) {
    companion object {
        var loggedIn = false
        var sendFails = false
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BusinessTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Before
    fun setUp() {
        SPUtils.init(app)
        ARouter.init(app)
        val options = OptionsHolder.builder().baseUrl("https://api.shoptwo.example/api/v/6.2.25/").build()
        ImageLoaderManager.init(app, DaggerAppComponent.builder().appModule(AppModule(app)).globeConfigModule(options).build())
        CmDatabase.init(app)
        TestUserService.loggedIn = false
        TestUserService.sendFails = false
    }

    @After
    fun tearDown() {
        TimeUtils.updateTimeDiff(0)
    }

    @Test
    fun linksOpenTheirPagesAndAskForLoginFirst() {
        assertNull(IntentUtils.jump("https://www.shop.example/us/en/coupon"))

        val item = IntentUtils.jump("haffprice://item/123?compact_item=1&page_source=home")!!
        assertEquals("/groupitem/item", item.path)
        assertEquals("123", item.extras.getString("intent_goods_item_id"))
        assertTrue(item.extras.getBoolean("intent_goods_need_compact_item"))
        assertEquals("home", item.extras.getString("page_source"))

        val login = IntentUtils.jump("haffprice://coupon")!!
        assertEquals("/user/login", login.path)
        assertEquals("haffprice://coupon", login.extras.getString("intent_login_then_jump_url"))

        TestUserService.loggedIn = true
        assertEquals("/groupusercoupon/usercoupon", IntentUtils.jump("haffprice://coupon")!!.path)
    }

    @Test
    fun homePopupShowsInsideItsWindowOnceEvery12Hours() {
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val now = TimeUtils.getNowMills() * 1_000_000
        val hour = 3_600_000_000_000L
        fun shown() = SPUtils.getInstance().decodeParcelable(SPConstants.SP_POPUP_RECORD_MAP, PopupMap::class.java)
            ?.popupMap?.map { it.pid } ?: emptyList()

        PopupManager.showHomePopup(activity, Popup((now + hour).toString(), (now + 2 * hour).toString(), p_id = "later"))
        assertEquals(emptyList<String>(), shown())

        val open = Popup((now - hour).toString(), (now + 48 * hour).toString(), p_id = "p1")
        PopupManager.showHomePopup(activity, open)
        assertEquals(listOf("p1"), shown())
        val firstShow = SPUtils.getInstance().decodeParcelable(SPConstants.SP_POPUP_RECORD_MAP, PopupMap::class.java)!!.popupMap[0].showTime

        // the same popup again within 12 hours is not shown
        TimeUtils.updateTimeDiff(11 * 3_600_000L)
        PopupManager.showHomePopup(activity, open)
        assertEquals(firstShow, SPUtils.getInstance().decodeParcelable(SPConstants.SP_POPUP_RECORD_MAP, PopupMap::class.java)!!.popupMap[0].showTime)

        // 12 hours later it is shown again
        TimeUtils.updateTimeDiff(12 * 3_600_000L)
        PopupManager.showHomePopup(activity, open)
        assertTrue(SPUtils.getInstance().decodeParcelable(SPConstants.SP_POPUP_RECORD_MAP, PopupMap::class.java)!!.popupMap[0].showTime > firstShow)
    }

    @Test
    fun homePageIsTheOneWhoseWindowHoldsNow() {
        val now = TimeUtils.getNowSeconds() * 1_000_000_000
        val day = 86_400_000_000_000L
        val past = PgPage(start_time_nano = (now - 3 * day).toString(), end_time_nano = (now - day).toString(), id = "past")
        val current = PgPage(start_time_nano = (now - day).toString(), end_time_nano = (now + day).toString(), id = "current")
        assertEquals("current", HomePageUtils.findValidHomePage(GetHomePage(listOf(past, current))).id)
        assertEquals("past", HomePageUtils.findValidHomePage(GetHomePage(listOf(past))).id)
        assertEquals("default", HomePageUtils.findValidHomePage(GetHomePage(emptyList())).type)
    }

    @Test
    fun languageFollowsTheSystemUntilOneIsChosen() {
        val default = Locale.getDefault()
        try {
            Locale.setDefault(Locale.ITALY)
            android.os.LocaleList.setDefault(android.os.LocaleList(Locale.ITALY))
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
    fun queuedEventsAreRetriedThenDropped() {
        val events = LogEventUtils.getInstance()
        TestUserService.sendFails = true
        io { CmDatabase.getInstance().cmPointDao().getPoints(100).forEach { CmDatabase.getInstance().cmPointDao().delete(it) } }
        val dao = CmDatabase.getInstance().cmPointDao()
        val retries = { io { dao.getPoints(10) }.firstOrNull { it.eventName == "event|test_event" }?.retryTimes }
        // the insert and its first send run on the io scheduler
        fun logAndAwaitFirstSend() {
            events.log(JSONObject().put("event", "test_event"))
            val end = System.currentTimeMillis() + 5_000
            while (retries() != 1 && System.currentTimeMillis() < end) Thread.sleep(20)
        }
        logAndAwaitFirstSend()
        assertEquals(1, retries())

        io { events.flush() }
        assertEquals(2, retries())

        TestUserService.sendFails = false
        assertEquals(1, io { events.flush() })
        assertNull(retries())

        // a point that keeps failing leaves the queue after MAX_RETRY_TIMES sends
        TestUserService.sendFails = true
        logAndAwaitFirstSend()
        repeat(LogEventUtils.MAX_RETRY_TIMES - 2) { io { events.flush() } }
        assertEquals(LogEventUtils.MAX_RETRY_TIMES - 1, retries())
        io { events.flush() }
        assertNull(retries())
    }
}
