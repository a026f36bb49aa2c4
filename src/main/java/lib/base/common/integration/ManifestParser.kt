/*
 * Reads the application's meta-data from the manifest and builds one AppInitializer for each entry
 * whose value is the string AppInitializer, using the entry's key as the class name. Each such
 * class needs a no-argument constructor that can be called by reflection. A class that cannot be
 * created, or that is not an AppInitializer, stops parse with a RuntimeException.
 */
package lib.base.common.integration

import android.content.Context
import android.content.pm.PackageManager
import app.inject.AppInitializer

/**
 * Finds the AppInitializers named in the manifest: each `<meta-data android:name="<class>"
 * android:value="AppInitializer"/>` of the application, in manifest order.
 */
class ManifestParser(private val context: Context) {

    fun parse(): List<AppInitializer> {
        val initializers = ArrayList<AppInitializer>()
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // An application with no meta-data yields an empty list.
        val metaData = appInfo.metaData ?: return initializers
        for (key in metaData.keySet()) {
            // VALUE is on the left, so entries with non-string values simply compare unequal.
            if (VALUE == metaData.get(key)) {
                initializers.add(parseInitializer(key))
            }
        }
        return initializers
    }

    private fun parseInitializer(className: String): AppInitializer {
        val instance = try {
            Class.forName(className).getDeclaredConstructor().newInstance()
        } catch (e: ReflectiveOperationException) {
            throw RuntimeException("Unable to instantiate AppInitializer $className", e)
        }
        return instance as? AppInitializer
            ?: throw RuntimeException("Expected instanceof AppInitializer, but found: $instance")
    }

    companion object {
        const val VALUE = "AppInitializer"
    }
}
