package start

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import shopserver.ShopServer
import java.io.File
import java.time.Duration

/**
 * Runs the app as a person starts it, under Robolectric, against the shop stand-in: the launcher activity from the
 * manifest, then every activity and service the app starts, with the main looper idled and its clock moved on while
 * the background work runs. Shared by the start (AppStart) and the tests.
 */
class AppRunner {
    companion object {
        private var shop: ShopServer? = null

        /**
         * Starts the shop stand-in once and points the app at it; call it before the App is created (@BeforeClass).
         * The last test's work has ended by then ([Settle]).
         */
        @JvmStatic
        fun server(): ShopServer = (shop ?: ShopServer.start().also { shop = it })
            .also { System.setProperty("app.server", it.baseUrl()) }

        /**
         * Lets the work that the last test's app left on RxJava's threads (queued events and their sends, requests) end
         * before this test's app takes their database, services and stand-in: a device's new process has none. [Settle]
         * calls it before each test.
         */
        @JvmStatic
        fun settle() {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end && Thread.getAllStackTraces()
                    .any { (t, stack) -> t.name.startsWith("Rx") && stack.none { it.methodName == "getTask" } }) Thread.sleep(20)
        }
    }

    val app: Application = RuntimeEnvironment.getApplication()
    private val controllers = LinkedHashMap<Activity, ActivityController<out Activity>>()
    val services = ArrayList<Service>()

    init {
        // Robolectric gives the app's android.* classes (android.base.app) its own clock as System.currentTimeMillis;
        // it starts near 0. A device's starts at the time of day, which the rest of the app reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }
    /** Intents the app sent outside itself (an app store, a browser). */
    val external = ArrayList<Intent>()
    private var shot = 0

    val current: Activity? get() = controllers.keys.lastOrNull { !it.isFinishing }

    /** Starts the launcher activity of the manifest, or the given intent. */
    fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): AppRunner {
        start(intent)
        return this
    }

    /** Runs the app until the condition holds, at most `timeoutMs` of real time; the app's clock moves on 100 ms a step. */
    fun runUntil(timeoutMs: Long = 20_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            step()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Idles the main looper, starts what the app asked to start and ends the activities that finished. */
    fun step() {
        shadowOf(Looper.getMainLooper()).idle()
        val shadowApp = shadowOf(app)
        for (n in 0..Int.MAX_VALUE) {
            val intent = shadowApp.nextStartedActivity ?: break
            check(n < 50) { "activities keep starting each other: $intent" }
            start(intent)
            shadowOf(Looper.getMainLooper()).idle()
        }
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(name, true, app.classLoader) as Class<Service>
            services += Robolectric.buildService(cls, intent).create().startCommand(0, services.size + 1).get()
        }
        // As on a device, a finished one on top pauses, the one underneath comes back, then the finished ones end.
        if (resumed?.isFinishing == true) pause()
        reveal()
        for ((activity, controller) in controllers.entries.toList()) {
            if (activity.isFinishing) {
                if (!stopped.remove(activity)) controller.stop()
                controllers.remove(activity)!!.destroy()
            }
        }
        // A device draws a frame after each pass; what moves by drawing, such as a pager's scroll, moves on.
        val root = current?.window?.decorView?.takeIf { it.width > 0 && it.height > 0 } ?: return
        val f = frame?.takeIf { it.width == root.width && it.height == root.height }
            ?: Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { frame = it }
        root.draw(Canvas(f))
    }
    private var frame: Bitmap? = null
    /** The one activity on top that runs (resumed), and those that a page over them hides (stopped). */
    private var resumed: Activity? = null
    private val stopped = HashSet<Activity>()

    private fun pause() {
        resumed?.let { controllers[it]!!.topActivityResumed(false).pause() }
        resumed = null
    }

    /** Resumes the top activity (restarted if it was stopped) when none runs, as when the one over it ended. */
    private fun reveal() {
        val top = current?.takeIf { resumed == null } ?: return
        val controller = controllers[top]!!
        if (stopped.remove(top)) controller.restart()
        controller.resume().topActivityResumed(true)
        resumed = top
    }

    private fun start(intent: Intent) {
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }?.name
        if (name == null) {
            external += intent
            return
        }
        // A new task started with CLEAR_TASK ends the activities there are, as on a device.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) controllers.keys.filter { !it.isFinishing }.forEach { it.finish() }
        val alive = controllers.keys.lastOrNull { it.javaClass.name == name && !it.isFinishing }
        val mode = app.packageManager.getActivityInfo(android.content.ComponentName(app, name), 0).launchMode
        if (alive != null && (mode != 0 || intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            // singleTask and CLEAR_TOP end the activities above it.
            if (mode == ActivityInfo.LAUNCH_SINGLE_TASK || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
                controllers.keys.dropWhile { it !== alive }.drop(1).filter { !it.isFinishing }.forEach { it.finish() }
            // As on a device, the one on top pauses; the one that comes back restarts, takes the intent and resumes.
            pause()
            if (alive === current && stopped.remove(alive)) controllers[alive]!!.restart()
            controllers[alive]!!.newIntent(intent)
            reveal()
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name, true, app.classLoader) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent)
        // As on a device, the one on top pauses before the next one comes up, and stops once that one covers it.
        pause()
        controllers[controller.get()] = controller
        // One that finishes in onCreate (the link filter) is destroyed without being started, as on a device.
        if (controller.create().get().isFinishing) controllers.remove(controller.get())!!.destroy()
        else {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true)
            resumed = controller.get()
            controllers.keys.filter { it != resumed && !it.isFinishing && stopped.add(it) }.forEach { controllers[it]!!.stop() }
        }
    }

    /** Writes what the current screen shows to target/run/: a PNG and the visible views as text. */
    fun dump(label: String = ""): File {
        step()
        val activity = current ?: error("no screen")
        val root = activity.window.decorView
        val dir = File("target/run").apply { mkdirs() }
        val name = "%02d-%s%s".format(++shot, activity.javaClass.simpleName, if (label.isEmpty()) "" else "-$label")
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        root.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val text = StringBuilder()
        views(root, 0, text)
        File(dir, "$name.txt").writeText(text.toString())
        return File(dir, "$name.txt")
    }

    /** The visible views under the current screen, one a line: class, id name, text, bounds. */
    fun screenText(): String = StringBuilder().also { views(current!!.window.decorView, 0, it) }.toString()

    private fun views(v: View, depth: Int, out: StringBuilder) {
        val r = Rect()
        if (!v.isShown || !v.getGlobalVisibleRect(r)) return
        out.append("  ".repeat(depth)).append(v.javaClass.simpleName)
        if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()?.let { out.append(" #").append(it) }
        if (v is TextView && !v.text.isNullOrEmpty()) out.append(" \"").append(v.text.toString().replace("\n", "\\n")).append('"')
        out.append(' ').append(r.toShortString()).append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), depth + 1, out)
    }
}
