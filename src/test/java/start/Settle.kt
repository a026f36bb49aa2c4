package start

import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import lib.base.common.bus.RxBus
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowPausedLooper

/**
 * Before each test's app is set up, the work that the last test's app left on RxJava's threads ends ([AppRunner.settle]),
 * its timers (a banner's turns, a feed's exposure timer) stop with RxJava's threads, and what it handed on to the main
 * thread since that test ended is dropped: a device's new process has none of it. Nor has it that app's activities
 * listening on the event bus (their deliveries were among the dropped work), so the bus starts without them.
 * Robolectric finds it through META-INF/services.
 */
class Settle : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        AppRunner.settle()
        Schedulers.shutdown()
        Schedulers.start()
        ShadowPausedLooper.resetLoopers()
        RxBus::class.java.getDeclaredField("bus").apply { isAccessible = true }
            .set(RxBus.getDefault(), PublishProcessor.create<Any>().toSerialized())
    }
}
