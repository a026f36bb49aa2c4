/*
 * Plugs this app module into the framework's startup hooks. Activity lifecycle callbacks are
 * handed to PopupManager, and AppApiService is registered with the ServiceManager so models can
 * later fetch it by class. The app-lifecycle and options hooks are left empty.
 */
package android.base.app

import android.app.Application
import android.base.app.api.AppApiService
import android.content.Context
import app.inject.AppInitializer
import app.inject.ServiceManager
import config.OptionsHolder
import lib.base.business.utils.popup.PopupManager
import lib.base.common.base.CommonApplicationLike

class AppConfig : AppInitializer {
    override fun injectActivityLifecycle(context: Context, lifecycles: java.util.ArrayList<Application.ActivityLifecycleCallbacks>) {
        PopupManager.init(lifecycles)
    }

    override fun registerComponents(context: Context, repositoryManager: ServiceManager) {
        repositoryManager.registerServices(AppApiService::class.java)
    }

    override fun injectAppLifecycle(context: Context, lifecycles: java.util.ArrayList<CommonApplicationLike.Lifecycle>) {
    }

    override fun applyOptions(context: Context, builder: OptionsHolder.Builder) {
    }
}
