// Stand-in for ViewTracker's TrackerManager (com.tmall.wireless.viewtracker.api), an exposure tracker
// that is no longer served anywhere (IDataCommit of the same package is in the project's own tree).
// It does the exposure work plainly: while an activity is resumed it watches its layout and scrolling
// for views tagged with a name (tag -9002) and data (tag -9001); a tagged view counts as exposed while
// it is shown with at least half its area on screen, and when that ends (it leaves the screen or the
// activity pauses) the exposure and its duration go to the IDataCommit. Clicks are not tracked.
package com.tmall.wireless.viewtracker.api

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.util.WeakHashMap

class TrackerManager private constructor() {
    private var commit: IDataCommit? = null
    private val watchers = WeakHashMap<Activity, Watcher>()

    fun init(application: Application, trackerOpen: Boolean, trackerExposureOpen: Boolean, logOpen: Boolean) {
        if (!trackerOpen || !trackerExposureOpen) return
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                watchers.getOrPut(activity) { Watcher(activity.window.decorView) }.attach()
            }
            override fun onActivityPaused(activity: Activity) {
                watchers[activity]?.detach()
            }
            override fun onActivityDestroyed(activity: Activity) {
                watchers.remove(activity)
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun setCommit(commit: IDataCommit) {
        this.commit = commit
    }

    private inner class Watcher(private val root: View) :
        ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
        private val since = HashMap<View, Long>()
        private val rect = Rect()

        fun attach() {
            root.viewTreeObserver.addOnGlobalLayoutListener(this)
            root.viewTreeObserver.addOnScrollChangedListener(this)
            update(true)
        }

        fun detach() {
            root.viewTreeObserver.removeOnGlobalLayoutListener(this)
            root.viewTreeObserver.removeOnScrollChangedListener(this)
            update(false)
        }

        override fun onGlobalLayout() = update(true)
        override fun onScrollChanged() = update(true)

        private fun update(watching: Boolean) {
            val now = SystemClock.elapsedRealtime()
            val exposed = HashSet<View>()
            if (watching) collect(root, exposed)
            exposed.forEach { since.putIfAbsent(it, now) }
            since.keys.filter { it !in exposed }.forEach { view -> report(view, now - since.remove(view)!!) }
        }

        private fun collect(view: View, out: MutableSet<View>) {
            if (!view.isShown) return
            if (view.getTag(TAG_NAME) is String && view.getGlobalVisibleRect(rect) &&
                2L * rect.width() * rect.height() >= view.width.toLong() * view.height) out += view
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
        }

        @Suppress("UNCHECKED_CAST")
        private fun report(view: View, duration: Long) {
            commit?.commitExposureEvent(null, view.getTag(TAG_NAME) as String, view.getTag(TAG_DATA) as? HashMap<String, Any?>, duration, null)
        }
    }

    companion object {
        private const val TAG_NAME = -9002
        private const val TAG_DATA = -9001
        private val instance = TrackerManager()
        @JvmStatic fun getInstance() = instance
    }
}
