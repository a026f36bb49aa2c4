package android.base.app

import android.base.app.api.AppApiService
import android.base.app.base.AppSignalCatch
import android.content.Intent
import android.os.Process
import com.onesignal.OneSignal
import lib.base.business.api.CommonService
import lib.base.common.utils.ImageLoaderManager
import lib.component.goods.api.CouponService
import lib.component.goods.api.GoodsService
import lib.component.payment.api.PaymentService
import lib.component.insta.api.InstaApiService
import lib.component.user.api.UserService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.internal.DoNotInstrument
import org.robolectric.shadows.ShadowProcess
import java.security.Permission

/** Refuses System.exit, so that the test's process outlives the app's. */
@DoNotInstrument
class NoExit : SecurityManager() {
    override fun checkExit(status: Int) = throw SecurityException("exit $status")

    override fun checkPermission(perm: Permission) {}
}

/** The shell's jobs at the App's creation, with the App the manifest names. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theAppRunsTheManifestsInitializersAndStartsThePushSdk() {
        val services = ImageLoaderManager.getInstance().getRepositoryManager()
        // The tab areas' initializers join the manifest with their areas (see the start's ShellJobsTest).
        for (api in listOf(AppApiService::class.java, CommonService::class.java, PaymentService::class.java,
            UserService::class.java, InstaApiService::class.java, GoodsService::class.java, CouponService::class.java)) {
            assertNotNull(api.simpleName, services.getService(api))
        }
        assertNotNull(OneSignal.getDeviceState()?.userId)
    }

    @Test
    fun aCaughtNativeSignalRelaunchesTheAppInANewTaskAndEndsTheProcess() {
        System.setSecurityManager(NoExit())
        try {
            AppSignalCatch().onCatchSignal(app, 11, "native", "java")
            fail("the process goes on")
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        val relaunch = shadowOf(app).nextStartedActivity
        assertEquals("restart", relaunch.action)
        assertEquals("android.base.app.mvp.ui.activity.SplashActivity", relaunch.component!!.className)
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
