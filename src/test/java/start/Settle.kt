package start

import io.reactivex.schedulers.Schedulers
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowPausedLooper

/**
 * Before each test's app is set up, the work that the last test's app left on RxJava's threads ends ([AppRunner.settle]),
 * its timers (a banner's turns, a feed's exposure timer) stop with RxJava's threads, and what it handed on to the main
 * thread since that test ended is dropped: a device's new process has none of it. Robolectric finds it through
 * META-INF/services.
 */
class Settle : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        AppRunner.settle()
        Schedulers.shutdown()
        Schedulers.start()
        ShadowPausedLooper.resetLoopers()
    }
}
