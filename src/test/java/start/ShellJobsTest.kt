/*
 * Checks jobs the app runs once it is past the splash: the init service sending the push player id
 * and fetching the new-user coupon and the banners, the relaunch after a native crash signal, and
 * a tapped notification opening its link. NoExit turns the app's System.exit into a
 * SecurityException, so the crash test's process goes on. count() matches the paths that the
 * shared shop server records.
 */
package start

import android.base.app.mvp.ui.activity.MainActivity
import android.base.app.mvp.ui.activity.SplashActivity
import android.base.app.onesignal.OpenedHandler
import android.base.app.service.InitService
import android.content.Intent
import android.os.Process
import com.example.lib_signal.SignalController
import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.internal.DoNotInstrument
import org.robolectric.shadows.ShadowProcess
import java.security.Permission

/** Refuses System.exit, so that the test's process outlives the app's. */
@DoNotInstrument
class NoExit : SecurityManager() {
    /**
     * Throwing here makes System.exit unwind into the caller as an exception, so the JVM keeps
     * running.
     */
    override fun checkExit(status: Int) = throw SecurityException("exit $status")

    /**
     * Every other check passes; without this override, each one would go to the default
     * access-policy check.
     */
    override fun checkPermission(perm: Permission) {}
}

/** The shell's jobs that follow the splash, through the app as it starts against the shop stand-in. */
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

    /**
     * Compares against the path tail with its slash, so count("ip") matches ".../ip" but not
     * ".../zip".
     */
    private fun count(tail: String) = server.requests().count { it.endsWith("/$tail") }

    @Test
    fun initServiceSendsThePlayerIdAndFetchesTheNewUserCouponAndBanners() {
        val run = AppRunner().launch()
        // All four conditions are waited for together, because the requests may land before or
        // after MainActivity shows.
        assertTrue(run.runUntil {
            run.current is MainActivity && server.playerIds().isNotEmpty() &&
                count("coupon-new-user/check_new_user_coupon") == 1 && count("homepage/banner/ad") == 1
        })
        // single() also fails when more than one service was started.
        assertTrue(run.services.single() is InitService)
        assertEquals(OneSignal.getDeviceState()!!.userId, server.playerIds().values.single())
    }

    @Test
    fun aNativeCrashRelaunchesTheSplashInANewTask() {
        val run = AppRunner().launch()
        assertTrue(run.runUntil { run.current is MainActivity })
        val main = run.current!!
        // The manager is set only around the raise and cleared in finally, so later tests run with
        // none.
        System.setSecurityManager(NoExit())
        try {
            // Signal 11 is SIGSEGV. The test then expects an exit attempt, a killed process and a
            // splash relaunch; if the next line runs, no exit was attempted.
            SignalController.raise(11)
            fail("the process goes on")
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        // Robolectric only records the kill, so the test goes on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(run.runUntil { run.current is SplashActivity })
        val relaunch = run.current!!.intent
        assertEquals("restart", relaunch.action)
        // Both flags are required, so the splash starts in a fresh task that replaces the old one.
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(main.isFinishing)
    }

    @Test
    fun anOpenedNotificationRestartsTheAppIntoItsLink() {
        // The handler is called directly, before any AppRunner exists, so the app starts from the
        // notification. The runner created after it only waits for the link's page.
        val payload = JSONObject().put("scheme_v2", "haffprice://activitypage/summer")
        OpenedHandler().notificationOpened(OSNotificationOpenedResult(OSNotification(payload),
            OSNotificationAction(OSNotificationAction.ActionType.Opened, null)))
        val run = AppRunner()
        assertTrue(run.runUntil { run.current?.javaClass?.simpleName == "PanguContainerActivity" })
    }
}
