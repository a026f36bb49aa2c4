package lib.base.common.utils

import android.app.Application
import app.di.AppComponent

/** The application and its component, for Kotlin utilities. */
object BaseUtils {
    @JvmStatic
    fun getApp(): Application = ImageLoaderManager.getApp()

    @JvmStatic
    fun getAppComponent(): AppComponent = ImageLoaderManager.getAppComponent()
}
