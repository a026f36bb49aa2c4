/*
 * Launches the app through AppRunner against the shop server and checks the main screen's jobs:
 * the bottom tabs and the first screen of each, deep links that bring back the existing
 * MainActivity on a given tab, the splash ad tap, the home popup, and the notification-settings
 * prompt. The server is started once for the class and reset before each test. main() launches and
 * waits until MainActivity is current, and shown() finds a view attached straight to the window's
 * decor view. Pages opened by links are matched by their class's simple name.
 */
package start

import android.app.NotificationManager
import android.base.app.R
import android.base.app.mvp.ui.activity.MainActivity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.DslTabLayout
import lib.base.business.base.dialog.SettingNotificationsContent
import lib.base.business.utils.popup.AppPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's jobs, through the app as it starts against the shop stand-in (on a tall screen, so that the home page's first screen reaches its tabs). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class MainTest {
    /**
     * Calling AppRunner.server() before any test brings the shop server up once for the whole
     * class; each test then only resets it.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    @Before
    fun clean() = AppRunner.server().reset()

    /**
     * Launches with the given runner, a fresh one by default, and fails unless MainActivity
     * becomes current. The prompt test passes one runner three times, so that the launches count
     * as successive starts of the same app.
     */
    private fun main(run: AppRunner = AppRunner()) = run.launch().also { assertTrue(run.runUntil { run.current is MainActivity }) }

    /**
     * Takes the first direct child of the current window's decor view that is a T; the tests look
     * for popups there, not in the content view. The result is null when there is no current
     * activity or window.
     */
    private inline fun <reified T : View> shown(run: AppRunner): T? {
        val decor = run.current?.window?.decorView as? ViewGroup ?: return null
        return (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<T>().firstOrNull()
    }

    /**
     * Matches on the simple class name, so a page from another module needs no import.
     */
    private fun isOpen(run: AppRunner, page: String) = run.runUntil { run.current?.javaClass?.simpleName == page }

    @Test
    fun eachTabShowsItsFirstScreenWithTheShopsData() {
        val run = main()
        val tabs = run.current!!.findViewById<DslTabLayout>(R.id.bottom_layout)
        // This flavour has the Insta tab ("Posts"): the shop offers it to every user.
        assertEquals(listOf("Home", "Posts", "Cart", "Me"),
            (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() })
        // Each entry is a text that the tab at the same index shows on its first screen, filled
        // from the shop's data.
        listOf("For you", "Morning coffee in my new mug", "Free shipping on orders over \$39", "coupon for new users")
            .forEachIndexed { tab, text ->
                tabs.getChildAt(tab).performClick()
                // The text is also the assertion message, so a failure names the screen that never
                // showed.
                assertTrue(text, run.runUntil { text in run.screenText() })
            }
    }

    @Test
    fun tabLinksBringTheOneMainScreenBackOnItsTab() {
        val run = main()
        val main = run.current!!
        // Limiting the intent to the app's own package means only the app can resolve the link.
        fun open(link: String) = run.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(run.app.packageName))
        for ((link, tab) in listOf("insta" to 1, "navi_cart" to 2, "home" to 0)) {
            open("haffprice://activitypage/summer") // a page over the main screen, which the link closes
            assertTrue(isOpen(run, "PanguContainerActivity"))
            open("haffprice://$link")
            // The check is ===, so the link must bring back the same MainActivity instance, not a
            // new one, with its pager on the link's tab index.
            assertTrue(link, run.runUntil { run.current === main && main.findViewById<ViewPager>(R.id.viewpager).currentItem == tab })
        }
    }

    @Test
    fun aTapOnTheSplashAdOpensItsLinkOnceTheMainScreenIsUp() {
        // The runner is launched directly rather than through main(), because the ad shows before
        // MainActivity does; a shown skip button means the ad is up.
        val run = AppRunner().launch()
        assertTrue(run.runUntil { run.current?.findViewById<View>(R.id.btn_splash_skip)?.isShown == true })
        run.current!!.findViewById<View>(R.id.img_splash).performClick()
        assertTrue(isOpen(run, "PanguContainerActivity"))
        // Finishing the opened page must reveal MainActivity, so the ad's link is expected to open
        // over the main screen.
        run.current!!.finish()
        assertTrue(run.runUntil { run.current is MainActivity })
    }

    @Test
    fun theHomePopupShowsOverTheHomeTabAndOpensItsLink() {
        val run = main()
        // The popup is attached after the home tab loads, so the test waits for it.
        assertTrue(run.runUntil { shown<AppPopup>(run) != null })
        shown<AppPopup>(run)!!.findViewById<View>(R.id.img_goods_home_popup).performClick()
        assertTrue(isOpen(run, "PanguContainerActivity"))
    }

    @Test
    fun withNotificationsOffThePromptShowsFromTheSecondStartAtMostOnceADay() {
        val run = AppRunner()
        // Robolectric's shadow NotificationManager reports notifications off for every start in
        // this test.
        shadowOf(run.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // After each start, the test records whether the prompt is shown and then finishes
        // MainActivity, so the next main() is a new start. The expected list means no prompt on
        // the first start, a prompt on the second, and none on the third, which falls within the
        // same day.
        val prompts = (1..3).map {
            main(run)
            (shown<SettingNotificationsContent>(run) != null).also { run.current!!.finish() }
        }
        assertEquals(listOf(false, true, false), prompts)
    }
}
