package lib.base.common.base.widget.loadsir

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import lib.base.common.R

/** The page's loading state; a tap on it does not reload. */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.view_loading_page

    override fun onReloadEvent(context: Context?, view: View?): Boolean = true
}
