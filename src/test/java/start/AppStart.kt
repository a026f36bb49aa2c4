package start

import android.base.app.mvp.ui.activity.MainActivity
import android.base.app.mvp.ui.activity.SplashActivity
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.angcyo.tablayout.DslTabLayout
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the app from its launcher through the splash into the main tabs against the shop stand-in, each screen
 * written to target/run/. Options (system properties): app.tab=N switches to that tab, then app.link opens a link
 * (haffprice://...) the way a tap on it does, or a route (/goods/...) through the app's router.
 *
 *     mvn test -Dtest=AppStart -Dapp.tab=2 -Dapp.link=haffprice://...
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppStart {
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    @Test
    fun start() {
        val run = AppRunner().launch()
        assertTrue(run.current is SplashActivity)
        run.dump()
        // The splash's requests, then the home-page ad (when one is up) and its 5-second countdown.
        assertTrue(run.runUntil { run.current is MainActivity || run.current?.findViewById<android.view.View>(android.base.app.R.id.btn_splash_skip)?.isShown == true })
        if (run.current is SplashActivity) run.dump("ad")
        assertTrue("main tabs", run.runUntil { run.current is MainActivity })
        run.runUntil(3_000) { false }
        run.dump()
        // A person closes the home popup (when one is up) before going on.
        run.current!!.findViewById<android.view.View>(android.base.app.R.id.btn_goods_home_popup_close)?.performClick()

        System.getProperty("app.tab")?.takeIf { it.isNotBlank() }?.let { tab ->
            run.current!!.findViewById<DslTabLayout>(android.base.app.R.id.bottom_layout).getChildAt(tab.toInt()).performClick()
            run.runUntil(3_000) { false }
            run.dump("tab$tab")
        }
        System.getProperty("app.link")?.takeIf { it.isNotBlank() }?.let { link ->
            val before = run.current
            if (link.startsWith("/")) ARouter.getInstance().build(link).navigation(before)
            else run.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(run.app.packageName))
            run.runUntil(5_000) { run.current !== before }
            run.runUntil(3_000) { false }
            run.dump("link")
        }
    }
}
