package lib.base.common.base.widget.loadsir

import com.kingja.loadsir.callback.Callback
import lib.base.common.R

/** The page's error state; a tap on it reloads. */
class RetryCallback : Callback() {
    override fun onCreateView(): Int = R.layout.view_retry_page
}
