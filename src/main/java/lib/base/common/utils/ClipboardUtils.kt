package lib.base.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    /** Puts the text on the system clipboard; a null text copies an empty one. */
    @JvmStatic
    fun copyText(text: CharSequence?) {
        val clipboard = ImageLoaderManager.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
