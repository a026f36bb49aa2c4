/*
 * Initializer for the insta component. On application create it writes true under
 * "sp_is_video_mute". It also registers InstaApiService with the service manager. The activity
 * lifecycle and options hooks are left empty.
 */
package lib.component.insta.base

import android.app.Application
import android.content.Context
import config.OptionsHolder
import app.inject.AppInitializer
import app.inject.ServiceManager
import lib.base.common.base.CommonApplicationLike
import lib.base.common.utils.SPUtils
import lib.component.insta.api.InstaApiService

class InstaConfig : AppInitializer {
    override fun injectAppLifecycle(context: Context, lifecycles: ArrayList<CommonApplicationLike.Lifecycle>) {
        lifecycles.add(object : CommonApplicationLike.Lifecycle {
            override fun onCreate(application: Application?) {
                // Runs on every application create, so a mute value saved earlier under this key
                // is set back to true at each start.
                SPUtils.getInstance().putBoolean("sp_is_video_mute", true)
            }

            override fun onTerminate(application: Application?) {}
        })
    }

    override fun injectActivityLifecycle(
        context: Context,
        lifecycles: ArrayList<Application.ActivityLifecycleCallbacks>
    ) {

    }

    override fun registerComponents(context: Context, repositoryManager: ServiceManager) {
        // Hands the API interface class to the ServiceManager.
        repositoryManager.registerServices(InstaApiService::class.java)
    }

    override fun applyOptions(context: Context, builder: OptionsHolder.Builder) {

    }
}
