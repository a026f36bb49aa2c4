/*
 * Wraps android.util.Log with the fixed tag CmApp. Every level checks the debug flag before
 * writing, and a null message is written as "null".
 */
package lib.base.common.utils

import android.util.Log

/**
 * Logcat output under one tag, written only while debug logging is on.
 */
object LogUtils {
    private const val TAG = "CmApp"
    /**
     * On until setDebug(false) is called.
     */
    private var debug = true

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun log(msg: String?) = d(msg)

    @JvmStatic
    fun d(msg: String?) {
        if (debug) Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun i(msg: String?) {
        if (debug) Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun w(msg: String?) {
        if (debug) Log.w(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) {
        if (debug) Log.e(TAG, msg ?: "null")
    }
}
