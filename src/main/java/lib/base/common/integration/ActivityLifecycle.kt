/*
 * Keeps AppManager's activity list, started-activity count, foreground flag and current activity
 * in step with Android lifecycle callbacks. Activities enter the list on creation, unless their
 * intent opts out, and leave it on destruction. Start and stop move the shared count, which alone
 * decides whether the app counts as foreground. A stop that leaves no activity started marks that
 * activity's intent, so its next resume skips becoming current once and clears the mark.
 */
package lib.base.common.integration

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.inject.AppManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ActivityLifecycle @Inject constructor(private val mAppManager: AppManager) :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A missing intent counts as not opted out, so the activity is still added.
        if (activity.intent == null || !activity.intent.getBooleanExtra(
                "is_add_activity_list",
                false
            )
        ) {
            mAppManager.addActivity(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        mAppManager.removeActivity(activity)
        // With no started activity left, nothing should stay recorded as current.
        if (mAppManager.startedActivityCount <= 0) {
            mAppManager.setCurrentActivity(null)
        }
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        val foreground = activity.intent.getBooleanExtra(
            "is_activity_foreground_flag",
            true
        )
        // The extra defaults to true, so only a resume after the background mark set in
        // onActivityStopped skips setCurrentActivity; resetting it to true makes later resumes
        // count again.
        if (foreground) {
            mAppManager.setCurrentActivity(activity)
        } else {
            activity.intent.putExtra("is_activity_foreground_flag", true)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {
        // Example: A starts (1), B starts (2), A stops (1), and the app stays foreground.
        mAppManager.startedActivityCount += 1
        if (!mAppManager.isForeground) {
            mAppManager.isForeground = true
        }
    }

    override fun onActivityStopped(activity: Activity) {
        mAppManager.startedActivityCount -= 1
        if (mAppManager.startedActivityCount <= 0) {
            mAppManager.isForeground = false
        }

        // App went to background: mark the activity so its next resume is not treated as a foreground return
        if (!mAppManager.isForeground) {
            activity.intent.putExtra("is_activity_foreground_flag", false)
        }
    }

}
