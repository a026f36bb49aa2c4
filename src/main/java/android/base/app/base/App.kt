/*
 * Application entry point. It installs the context holder in both attachBaseContext and onCreate,
 * then sets up OneSignal with the app id from resources and OpenedHandler for opened
 * notifications. It finishes by configuring and running the startup tasks.
 */
package android.base.app.base

import android.base.app.R
import android.base.app.onesignal.OpenedHandler
import android.content.Context
import app.startup.ContextInstaller
import app.startup.StartupConfig
import app.startup.StartupTasks
import com.onesignal.OneSignal
import lib.base.business.base.CmApplication

class App : CmApplication() {

    override fun onCreate() {
        super.onCreate()
        ContextInstaller.install(this)
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.app_onesignal_id))
        OneSignal.setNotificationOpenedHandler(OpenedHandler())
        // Startup tasks run last, after the context is installed and push is set up.
        StartupConfig.init("")
        StartupTasks.run()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ContextInstaller.install(this)
    }
}
