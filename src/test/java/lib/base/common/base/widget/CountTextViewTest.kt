/*
 * Drives CountTextView's one-second countdown on Robolectric's paused main looper. It checks the
 * label built from the front string, the remaining seconds and the back string. It also checks
 * that the end listener fires once when the count runs out, but not after timeEnd.
 */
package lib.base.common.base.widget

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountTextViewTest {
    /**
     * Advances the main looper's clock and runs the countdown ticks that fall due within it.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countsDownToOneEndCallAndTimeEndStopsWithoutIt() {
        var ends = 0
        val view = CountTextView(RuntimeEnvironment.getApplication())
        view.setMaxTime(3).setConcatFrontStr("Skip").setConcatBackStr("s")
            .setEndListener(object : CountTextView.CountdownEndListener {
                override fun countdownEnd() {
                    ends++
                }
            })

        view.timeStart()
        assertEquals("Skip 3s", view.text.toString())
        idle(1)
        assertEquals("Skip 2s", view.text.toString())
        // Idling past the 2 seconds left lands on 0 and stops there. The extra time adds no ticks
        // and no second end call.
        idle(5)
        assertEquals("Skip 0s", view.text.toString())
        assertEquals(1, ends)

        // A skip tap: the count restarts, then stops before 0 and the end call does not come.
        view.timeStart()
        idle(1)
        view.timeEnd()
        idle(5)
        assertEquals("Skip 2s", view.text.toString())
        assertEquals(1, ends)
    }
}
