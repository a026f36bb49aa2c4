package lib.base.business.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import lib.base.business.utils.scheme.DeepLinkUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.scheme.SchemeAddress
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.LogUtils

/**
 * Where the app's links come in (the link scheme and the web site's links, see the manifest).
 * A running app follows the link at once; otherwise the app starts from the splash and the main
 * screen follows it once it is up.
 */
class SchemeFilterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let { uri ->
            val link = DeepLinkUtils.deeplinkHandler(uri).toString()
            LogUtils.e("SchemeFilterActivity link:$link")
            schemeJump = true
            val running = try {
                ImageLoaderManager.getInstance().activityManager.allActivity
                    .any { it.javaClass.simpleName == "MainActivity" && !it.isFinishing }
            } catch (e: Exception) {
                false
            }
            if (running) {
                IntentUtils.jump(link)?.navigation(this)
            } else {
                SchemeAddress.setRestartSchemeSP(link)
                startActivity(
                    Intent(Intent.ACTION_MAIN)
                        .setClassName(this, "android.base.app.mvp.ui.activity.SplashActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
        finish()
    }

    companion object {
        private var schemeJump = false

        /** True once the app was opened through a link in this process. */
        @JvmStatic
        fun isSchemeJump(): Boolean = schemeJump
    }
}
