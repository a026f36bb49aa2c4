/*
 * Shows a draggable debug shortcut on every started activity that isn't excluded, and lets the app
 * turn it on or off at runtime. Activity lifecycle callbacks create one FloatingView per activity
 * instance, show it on start, refresh it on resume and dismiss it on destroy. The on/off flag is
 * kept in SPUtils under "DebugFloatingView". When nothing is stored, it defaults to on for
 * non-release builds. register() must be called once at startup, and trigger() flips the state and
 * saves it.
 */
package lib.base.business.debug

import android.app.Activity
import android.app.Application
import android.os.Bundle
import lib.base.business.R
import lib.base.business.base.widget.FloatingView
import lib.base.business.utils.EnvUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.BaseUtils
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.commom.router.RouterUtils

object DebugFloatingView {

    /**
     * Keyed by activity.toString(), so each live activity instance has its own entry; entries are
     * removed in onActivityDestroyed or all at once by destroy().
     */
    private val floatingViews: HashMap<String, FloatingView?> = HashMap()
    /**
     * Assigned in init from the saved preference. Example: a release build with nothing stored
     * starts false, so register() adds no callbacks until trigger() is called.
     */
    private var isShow: Boolean

    private val floatingViewsCallBack: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                if (isPass(activity)) {
                    return
                }
                // Runs on every start, including a return from the background; create() reuses an
                // existing entry, so the view is not built twice.
                create(activity)
                floatingViews[activity.toString()]?.showFloatView()
            }

            override fun onActivityResumed(activity: Activity) {
                floatingViews[activity.toString()]?.updateFloatViewFromCache()
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            // Removing the entry drops the map's reference to a finished activity's view.
            override fun onActivityDestroyed(activity: Activity) {
                floatingViews[activity.toString()]?.dismissFloatView()
                floatingViews.remove(activity.toString())
            }
        }

    init {
        isShow =
            SPUtils.getInstance().getBoolean("DebugFloatingView", !EnvUtils.isReleaseBuildType())
    }

    // Payment, leak analysis and debug screens get no floating view
    private fun isPass(activity: Activity): Boolean {
        val activityName = activity.javaClass.canonicalName ?: ""
        return with(activityName) {
            contains("adyen") or contains("paypal") or contains("leakcanary")
        } or activityName.contains("DebugActivity")
    }

    /**
     * The route opened on click leads to a screen whose class name contains "DebugActivity", which
     * isPass excludes, so the shortcut does not appear on its own target.
     */
    private fun create(activity: Activity) {
        if (floatingViews[activity.toString()] == null) {
            floatingViews[activity.toString()] = FloatingView(activity).apply {
                this.setSingleClickListener {
                    RouterUtils.instance.build("/debug/activity").navigation()
                }
                this.contentView().setImageResource(R.mipmap.ic_launcher_round)
            }
        }
    }

    /**
     * Clears isShow before unregistering so that a later register() call adds nothing until init()
     * runs again.
     */
    private fun destroy() {
        isShow = false
        floatingViews.forEach { entry ->
            entry.value?.dismissFloatView()
        }
        floatingViews.clear()
        (BaseUtils.getApp() as? Application)?.unregisterActivityLifecycleCallbacks(
            floatingViewsCallBack
        )
    }

    private fun init() {
        isShow = true
        register()
        // The current top activity has already passed onActivityStarted, so it gets its view here
        // unless it is excluded.
        ImageLoaderManager.getInstance().activityManager.currentActivity?.run {
            if (isPass(this)) return@run
            create(this)
            floatingViews[this.toString()]?.showFloatView()
        }
    }

    fun register() {
        if (isShow) {
            (BaseUtils.getApp() as? Application)?.registerActivityLifecycleCallbacks(
                floatingViewsCallBack
            )
        }
    }

    /**
     * The value saved is the new state, and the init block reads it back on the next process
     * start.
     */
    fun trigger() {
        if (isShow) {
            destroy()
        } else {
            init()
        }
        SPUtils.getInstance().putBoolean("DebugFloatingView", isShow)
    }

}
