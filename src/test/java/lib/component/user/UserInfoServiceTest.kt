package lib.component.user

import android.app.Application
import lib.base.business.base.CommonConfig
import lib.commom.router.service.UserInfoService
import lib.component.user.base.UserConfig
import lib.component.user.router.service.UserInfoServiceImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shopserver.ShopServer
import testapp.TestApp

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserInfoServiceTest {
    private val shop = ShopServer.start()

    @After
    fun tearDown() = TestApp.stop(shop)

    @Test
    fun splashGuestLoginThenProfileOfThatGuest() {
        TestApp.start(shop, CommonConfig(), UserConfig())
        val service: UserInfoService = UserInfoServiceImpl()
        service.clearUserData()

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
}
