package lib.base.common.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    /** A short toast; nothing for a missing context or an empty message. */
    @JvmStatic
    fun show(context: Context?, message: CharSequence?) {
        if (context == null || message.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext ?: context, message, Toast.LENGTH_SHORT).show()
    }
}
