package lib.base.common.utils

import app.di.AppComponent

/** The AppComponent for pages, which build their own components on it. */
object AppComponentUtils {
    @JvmStatic
    fun getAppComponent(): AppComponent = ImageLoaderManager.getAppComponent()
}
