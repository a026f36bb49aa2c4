package lib.base.common.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {
    /** False for a null context and for an activity (or a wrapper of one) that is finishing or destroyed. */
    @JvmStatic
    fun isValidContext(context: Context?): Boolean {
        var ctx = context ?: return false
        while (ctx !is Activity && ctx is ContextWrapper && ctx.baseContext != null) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity) {
            return !ctx.isFinishing && !ctx.isDestroyed
        }
        return true
    }
}
