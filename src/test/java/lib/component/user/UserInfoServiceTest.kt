package lib.component.user

import android.app.Application
import app.di.DaggerAppComponent
import config.OptionsHolder
import lib.base.business.base.CommonConfig
import lib.base.common.http.ServerSetting
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SPUtils
import lib.commom.router.service.UserInfoService
import lib.component.user.base.UserConfig
import lib.component.user.router.service.UserInfoServiceImpl
import modules.AppModule
import modules.ClientModule
import modules.ImageModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserInfoServiceTest {
    private val shop = ShopServer.start()

    @After
    fun tearDown() {
        System.clearProperty(ServerSetting.PROPERTY)
        shop.stop()
    }

    /** The app's client as CommonApplicationLike builds it from the business and user initializers. */
    private fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        SPUtils.init(app)
        val modules = listOf(CommonConfig(), UserConfig())
        val options = OptionsHolder.builder()
        modules.forEach { it.applyOptions(app, options) }
        val component = DaggerAppComponent.builder().appModule(AppModule(app)).clientModule(ClientModule())
            .imageModule(ImageModule()).globeConfigModule(options.build()).build()
        ImageLoaderManager.init(app, component)
        modules.forEach { it.registerComponents(app, component.repositoryManager) }
    }

    @Test
    fun splashGuestLoginThenProfileOfThatGuest() {
        System.setProperty(ServerSetting.PROPERTY, shop.baseUrl())
        startApp()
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
