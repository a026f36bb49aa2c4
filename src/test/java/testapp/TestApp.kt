/*
 * Sets up the app's network client and services inside Robolectric's application without running
 * the app's own Application start-up. The system property points the client at the server, and the
 * preferences, router and image-loader helpers are initialised. Each initializer adds its options
 * before the Dagger component is built and registers its components afterwards. stop clears the
 * property and then stops the server.
 */
package testapp

import android.app.Application
import app.di.DaggerAppComponent
import app.inject.AppInitializer
import com.alibaba.android.arouter.launcher.ARouter
import config.OptionsHolder
import lib.base.common.http.ServerSetting
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SPUtils
import modules.AppModule
import modules.ClientModule
import modules.ImageModule
import org.robolectric.RuntimeEnvironment
import shopserver.ShopServer

/**
 * The app's client and services as CommonApplicationLike sets them up from the given initializers,
 * pointed at the shop stand-in through the app.server setting. [stop] undoes the setting.
 */
object TestApp {
    fun start(server: ShopServer, vararg modules: AppInitializer): Application {
        // The property is set before the component below is built, so the client it creates sees
        // the server's URL.
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        SPUtils.init(app)
        ARouter.init(app)
        val options = OptionsHolder.builder()
        modules.forEach { it.applyOptions(app, options) }
        val component = DaggerAppComponent.builder().appModule(AppModule(app)).clientModule(ClientModule())
            .imageModule(ImageModule()).globeConfigModule(options.build()).build()
        ImageLoaderManager.init(app, component)
        // Registration needs the built component's repositoryManager, which is why it comes after
        // build.
        modules.forEach { it.registerComponents(app, component.repositoryManager) }
        return app
    }

    fun stop(server: ShopServer) {
        System.clearProperty(ServerSetting.PROPERTY)
        server.stop()
    }
}
