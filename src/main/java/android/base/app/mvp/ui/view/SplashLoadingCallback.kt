package android.base.app.mvp.ui.view

import android.base.app.R
import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback

/** The splash's loading state: the splash picture with a spinner; a tap on it does not reload. */
class SplashLoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.view_splash_loading

    override fun onReloadEvent(context: Context?, view: View?): Boolean = true
}
