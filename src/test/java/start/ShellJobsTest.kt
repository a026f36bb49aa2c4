package start

import android.base.app.api.AppApiService
import android.base.app.base.AppSignalCatch
import android.base.app.mvp.ui.activity.MainActivity
import android.base.app.mvp.ui.activity.SplashActivity
import android.base.app.onesignal.OpenedHandler
import android.base.app.service.InitService
import android.content.Intent
import android.os.Process
import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import lib.base.business.api.CommonService
import lib.base.common.utils.ImageLoaderManager
import lib.component.goods.api.GoodsService
import lib.component.insta.api.InstaApiService
import lib.component.payment.api.PaymentService
import lib.component.user.api.UserService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import java.security.Permission

/** One test a job of the app shell, through the app as it starts against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    private val server = AppRunner.server()

    @Before
    fun clean() = server.reset()

    private fun count(tail: String) = server.requests().count { it.endsWith("/$tail") }

    @Test
    fun theAppRunsEveryInitializerOfTheManifestAndStartsThePushSdk() {
        val services = ImageLoaderManager.getInstance().getRepositoryManager()
        for (api in listOf(AppApiService::class.java, CommonService::class.java, UserService::class.java,
                GoodsService::class.java, PaymentService::class.java, InstaApiService::class.java)) {
            assertNotNull(api.simpleName, services.getService(api))
        }
        assertNotNull(OneSignal.getDeviceState()?.userId)
    }

    @Test
    fun initServiceSendsThePlayerIdAndFetchesTheNewUserCouponAndBanners() {
        val run = AppRunner().launch()
        assertTrue(run.runUntil {
            run.current is MainActivity && server.playerIds().isNotEmpty() &&
                count("coupon-new-user/check_new_user_coupon") == 1 && count("homepage/banner/ad") == 1
        })
        assertTrue(run.services.single() is InitService)
        assertEquals(OneSignal.getDeviceState()!!.userId, server.playerIds().values.single())
    }

    @Test
    fun anOpenedNotificationRestartsTheAppIntoItsLink() {
        val payload = JSONObject().put("scheme_v2", "haffprice://activitypage/summer")
        OpenedHandler().notificationOpened(OSNotificationOpenedResult(OSNotification(payload),
            OSNotificationAction(OSNotificationAction.ActionType.Opened, null)))
        val run = AppRunner()
        assertTrue(run.runUntil { run.current?.javaClass?.simpleName == "PanguContainerActivity" })
    }

    @Test
    fun aCaughtNativeSignalRelaunchesTheAppInANewTask() {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            AppSignalCatch().onCatchSignal(AppRunner().app, 11, "native", "java")
            fail("the process goes on")
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        val relaunch = shadowOf(AppRunner().app).nextStartedActivity
        assertEquals("restart", relaunch.action)
        assertEquals(SplashActivity::class.java.name, relaunch.component!!.className)
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
