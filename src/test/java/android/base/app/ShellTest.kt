package android.base.app

import android.base.app.api.AppApiService
import com.onesignal.OneSignal
import lib.base.business.api.CommonService
import lib.base.common.utils.ImageLoaderManager
import lib.component.goods.api.CouponService
import lib.component.goods.api.GoodsService
import lib.component.payment.api.PaymentService
import lib.component.insta.api.InstaApiService
import lib.component.user.api.UserService
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shell's jobs at the App's creation, with the App the manifest names. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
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
}
