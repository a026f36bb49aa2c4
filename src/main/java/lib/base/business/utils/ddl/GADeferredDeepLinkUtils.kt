/*
 * Opens, once per fresh install, the deferred deep link that Google Analytics stores in its own
 * shared preferences file. The constructor sets its stored flag before any other check, so the
 * whole check runs at most once per install. On a first install it reads any stored link right
 * away. It also keeps a preference listener registered from onStart to onStop, so a link written
 * later triggers navigation. After the first onStop the listener is dropped and is not registered
 * again.
 */
package lib.base.business.utils.ddl

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import lib.base.business.utils.LogEventUtils
import lib.base.business.utils.scheme.DeepLinkUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils

import org.json.JSONObject

class GADeferredDeepLinkUtils(act: AppCompatActivity) {
    /**
     * Assigned only on a first install; otherwise it stays null and the lifecycle callbacks do
     * nothing.
     */
    private var gaPreferences: SharedPreferences? = null
    /**
     * Cleared in onStop, so this activity instance registers the listener at most once.
     */
    private var gaDeferredDeepLinkListener: SharedPreferences.OnSharedPreferenceChangeListener? =
        null

    init {
        if (!isUpdated()) {
            // Because the flag is set before the checks, later launches never retry, even when
            // this run finds no link or is not a first install.
            update()
            val packageManager = act.packageManager
            val packageInfo = packageManager.getPackageInfo(
                act.packageName,
                0
            )
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                // The callbacks read the fields only when they fire, so they use the preferences
                // and listener assigned below.
                act.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        gaDeferredDeepLinkListener?.also {
                            gaPreferences?.registerOnSharedPreferenceChangeListener(it)
                        }
                    }

                    override fun onStop(owner: LifecycleOwner) {
                        gaDeferredDeepLinkListener?.also {
                            gaPreferences?.unregisterOnSharedPreferenceChangeListener(it)
                            // With the listener gone, any later onStart registers nothing.
                            gaDeferredDeepLinkListener = null
                        }
                    }
                })

                act.getSharedPreferences(
                    "google.analytics.deferred.deeplink.prefs",
                    Context.MODE_PRIVATE
                )?.also {
                    gaPreferences = it
                    gaDeferredDeepLinkListener =
                        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                            LogUtils.d("GADeferredDeepLinkUtils ddl changed")
                            // Only a change to the deeplink key triggers navigation; changes to
                            // other keys in the file are ignored.
                            if ("deeplink" == key) {
                                getDDl2Jump(sharedPreferences)
                            }
                        }
                    // Handles a link that was already stored before the listener existed.
                    getDDl2Jump(it)
                }
            } else {
                LogUtils.d("GADeferredDeepLinkUtils not first install")
            }
        }
    }

    private fun getDDl2Jump(gaPreferences: SharedPreferences) {
        // Null or blank values stop here, so nothing is logged or opened.
        gaPreferences.getString("deeplink", "")?.takeIf { it.isNotBlank() }
            ?.also {
                LogUtils.d("GADeferredDeepLinkUtils ddl get: $it")
                val uri = Uri.parse(it)
                // The handler's result is logged and opened in its string form; navigation happens
                // only when IntentUtils.jump returns non-null.
                DeepLinkUtils.deeplinkHandler(uri).apply {
                    log_cm_deeplink_defer(toString())
                    IntentUtils.jump(toString())?.navigation()
                }
            }
    }

    private fun isUpdated(): Boolean {
        return SPUtils.spGetBoolean("is_ga_ddl_installed")
    }

    /**
     * Logs the scheme that was actually opened, tagged with source "ga".
     */
    private fun log_cm_deeplink_defer(scheme: String) {
        LogEventUtils.instance.log(JSONObject().apply {
            put("event", "cm_deeplink_defer")
            put("app_event", "cm_deeplink_defer")
            put("scheme", scheme)
            put("source", "ga")
        })
    }

    private fun update() {
        SPUtils.spPut("is_ga_ddl_installed", true)
    }
}
