package lib.base.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** The system clipboard. */
object ClipboardUtils {
    @JvmStatic
    fun copyText(text: CharSequence?) {
        val cm = BaseUtils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
