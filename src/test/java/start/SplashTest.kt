/*
 * Drives the splash's start-up paths against the shop server: the IP lookup's back-off and its
 * retry page, clearing a rejected user and starting over, the forced-upgrade dialog, and a restart
 * that skips the ad and the first-start requests. Before each test, the server is reset and the
 * user held in memory is cleared. After each test, RxJava's scheduler hooks are reset, because the
 * back-off test replaces the computation scheduler with a TestScheduler and the IO scheduler with
 * trampoline.
 */
package start

import android.base.app.R
import android.base.app.mvp.ui.activity.MainActivity
import android.base.app.mvp.ui.activity.SplashActivity
import android.base.app.mvp.ui.dialog.AppForceUpdatePop
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import lib.base.common.base.SimpleActivity
import lib.base.common.base.widget.loadsir.RetryCallback
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.component.user.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** The splash's rules, through the app as it starts against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    private val server = AppRunner.server()

    /** A new install: the shop forgets its users, and the app's session kept in memory from an earlier test goes too. */
    @Before
    fun clean() {
        server.reset()
        UserManager.getInstance().clearUserData()
    }

    @After
    fun plugins() = RxJavaPlugins.reset()

    private fun count(tail: String) = server.requests().count { it.endsWith("/$tail") }

    @Test
    fun failedIpLookupsBackOffOneMoreSecondEachAndShowTheRetryPageAtTheTenth() {
        // The splash's timers run on a clock the test moves; the rest runs at once.
        val clock = TestScheduler()
        // Every timer on the computation scheduler, such as a delay or an interval, now waits
        // until the test advances the clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // IO work runs at once on the calling thread, so a request finishes within the step that
        // issues it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Queues failures for the next ten ip requests, each a 503 with the given body.
        server.failNext("ip", 10, 503, "{\"code\":14,\"message\":\"unavailable\"}")
        val run = AppRunner().launch()
        // Fires the timers due at time zero, so the first lookup goes out.
        clock.triggerActions(); run.step()
        assertEquals(1, count("ip"))
        // After the nth failure, the next try comes n seconds later: at n s minus 1 ms there are
        // still n requests, and 1 ms later there are n + 1. Tries therefore land at 0, 1, 3, 6, 10
        // and so on up to 45 s, ten in all.
        for (n in 1..9) {
            clock.advanceTimeBy(n * 1000L - 1, TimeUnit.MILLISECONDS); run.step()
            assertEquals("no retry before $n s", n, count("ip"))
            clock.advanceTimeBy(1, TimeUnit.MILLISECONDS); run.step()
            assertEquals(n + 1, count("ip"))
        }
        // A further minute brings no eleventh try, because after the tenth failure the retry page
        // stands in for further lookups.
        clock.advanceTimeBy(60, TimeUnit.SECONDS); run.step()
        assertEquals(10, count("ip"))
        val splash = run.current as SimpleActivity
        assertEquals(RetryCallback::class.java, splash.mLoadService!!.currentCallback)

        // A tap on the retry page starts again, and this time the lookup answers.
        splash.mLoadService!!.loadLayout.getChildAt(splash.mLoadService!!.loadLayout.childCount - 1).performClick()
        // The ten queued failures are used up, so the restarted flow's lookups succeed; 51
        // one-second steps let its timers run.
        for (i in 0..50) { clock.advanceTimeBy(1, TimeUnit.SECONDS); run.step() }
        // Each check also moves the clock one more second, so any remaining timer can fire while
        // the test waits.
        assertTrue(run.runUntil { clock.advanceTimeBy(1, TimeUnit.SECONDS); run.current is MainActivity })
    }

    @Test
    fun anInvalidUserOrMissingAnonymousKeyClearsTheUserAndStartsAgainFromTheIpLookup() {
        val users = RouterUtils.instance.navigation(UserInfoService::class.java)
        // Only the first guest login fails, with 401.
        server.failNext("user-api/guest/login", 1, 401, "{\"code\":16,\"message\":\"unauthenticated\"}")
        val run = AppRunner().launch()
        assertTrue(run.runUntil { run.current is MainActivity })
        // There are two lookups: one for the first start and one for the start-over after the 401.
        assertEquals(2, count("ip"))
        val aid = users.aid()

        // Queues the missing-anonymous-key error for the second start's activity/applicable
        // request.
        server.failNext("activity/applicable", 1, 400, "{\"code\":5,\"message\":\"required anonymous user key\"}")
        val main = run.current!!
        main.finish() // the person leaves the app, then starts it again
        run.launch()
        assertTrue(run.runUntil { run.current is MainActivity && run.current !== main })
        // The ip count goes from 2 to 4: one lookup for the second start and one for its
        // start-over.
        assertEquals(4, count("ip"))
        // The anonymous id must change, which shows the user was cleared and created again.
        assertNotEquals(aid, users.aid())
    }

    @Test
    fun aForcedUpgradeShowsOnlyTheUpdateDialogWhichOpensTheStore() {
        server.setForceUpgrade(true)
        val run = AppRunner().launch()
        assertTrue(run.runUntil { popup(run) != null })
        // The condition never holds, so the app runs for runUntil's full 2_000 limit; the splash
        // must still be current afterwards.
        run.runUntil(2_000) { false }
        assertTrue(run.current is SplashActivity)
        popup(run)!!.findViewById<View>(R.id.btn_update).performClick()
        run.step()
        // The update button must send out exactly one intent, and its data uses the market scheme,
        // which opens the store.
        assertEquals("market", run.external.single().data!!.scheme)
        // No activity remains, so the splash finished itself.
        assertTrue(run.current == null)
    }

    @Test
    fun aRestartSkipsTheAdTheRouteLookupAndTheFirstStartRequests() {
        server.setSplashAd(true)
        val run = AppRunner().launch()
        assertTrue(run.runUntil { run.current is MainActivity })
        // These counts are taken after the first start, as a baseline for the restart.
        val gw = count("gw/module")
        val route = server.requests().count { it.contains("gwapi/route") }
        val main = run.current
        run.launch(Intent(run.app, SplashActivity::class.java).putExtra("restart_without_ad", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)) // as the app restarts itself
        // Once the skip button has been seen shown at any check, ad stays true.
        var ad = false
        assertTrue(run.runUntil {
            ad = ad || run.current?.findViewById<View>(R.id.btn_splash_skip)?.isShown == true
            run.current is MainActivity && run.current !== main
        })
        assertFalse(ad)
        // Equal counts mean the restart made no further gw/module or gwapi/route requests.
        assertEquals(gw, count("gw/module"))
        assertEquals(route, server.requests().count { it.contains("gwapi/route") })
    }

    private fun popup(run: AppRunner): AppForceUpdatePop? {
        val decor = run.current?.window?.decorView as? ViewGroup ?: return null
        return (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<AppForceUpdatePop>().firstOrNull()
    }
}
