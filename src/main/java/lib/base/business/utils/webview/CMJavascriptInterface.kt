/*
 * Exposes two methods to page JavaScript: getTime returns the current time in milliseconds, and
 * formatTime formats milliseconds with the app's local time format.
 */
package lib.base.business.utils.webview

import android.webkit.JavascriptInterface
import lib.base.business.base.constant.TimeConstant
import lib.base.business.utils.TimeUtils

class CMJavascriptInterface {

    @JavascriptInterface
    fun getTime(): Long {
        return TimeUtils.getNowMills()
    }

    @JavascriptInterface
    fun formatTime(time: Long): String {
        return TimeUtils.millis2String(time, TimeConstant.localTimeFormat())
    }

}
