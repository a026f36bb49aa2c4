package com.selviren.mobile.sdk.logging

import android.util.Log
import com.selviren.mobile.DebugManager
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.core.io.configuration.AccessLevel

/**
 * Main application logging facade that logs all messages.
 */
class Logger2 {

    companion object {

        /**
         * The application tag sent to logcat.
         */
        const val TAG = "KlarnaMobileSDK"

    }

    /**
     * Applies until setLoggingLevel is first accepted.
     */
    private var loggingLevel: KlarnaLoggingLevel = KlarnaLoggingLevel.default

    /**
     * SDK is the lowest modifier, so the first setLoggingLevel call with any modifier takes
     * effect.
     */
    private var minModifier = LogModifier.SDK

    private var accessLevel: AccessLevel = AccessLevel.Private

    /**
     * Reads the [KlarnaLoggingLevel] for logging.
     */
    fun getLoggingLevel(): KlarnaLoggingLevel {
        return loggingLevel
    }

    /**
     * Sets the [KlarnaLoggingLevel].
     * If the modifier is lower than the current one, won't override.
     */
    fun setLoggingLevel(loggingLevel: KlarnaLoggingLevel, modifier: LogModifier) {
        // An equal modifier may override and a lower one is ignored without notice, so minModifier
        // only rises. For example, after MERCHANT sets a level, a later SDK call is dropped but
        // another MERCHANT call applies.
        if (modifier.ordinal >= minModifier.ordinal) {
            this.minModifier = modifier
            this.loggingLevel = loggingLevel
        }
    }

    /**
     * Logs a debug message.
     * @param from the object that initiates the logging.
     * @param message the message to log.
     * @param t an optional throwable to include in the log.
     */
    fun debug(from: Any, message: String, t: Throwable? = null): String {
        // Debug, info and verbose need both the debug flag and the Verbose level. Error and
        // warning ignore the debug flag.
        if (DebugManager.isDebug && loggingLevel == KlarnaLoggingLevel.Verbose) {
            if (t != null) {
                Log.d(TAG, from.formatMessage(message), t)
            } else {
                Log.d(TAG, from.formatMessage(message))
            }
            // The returned line carries the access level, which logcat output never does. An empty
            // string means nothing was logged.
            return "debug, ${accessLevel.name}, $message"
        }
        return ""
    }

    /**
     * Logs an error message.
     * @param from the object that initiates the logging.
     * @param message the message to log.
     * @param t an optional throwable to include in the log.
     */
    fun error(from: Any, message: String, t: Throwable? = null): String {
        // Anything but Off lets errors through, even in non-debug runs.
        if (loggingLevel != KlarnaLoggingLevel.Off) {
            if (t != null) {
                Log.e(TAG, from.formatMessage(message), t)
            } else {
                Log.e(TAG, from.formatMessage(message))
            }
            return "error, ${accessLevel.name}, $message"
        }
        return ""
    }

    /**
     * Logs an info message.
     * @param from the object that initiates the logging.
     * @param message the message to log.
     * @param t an optional throwable to include in the log.
     */
    fun info(from: Any, message: String, t: Throwable? = null): String {
        if (DebugManager.isDebug && loggingLevel == KlarnaLoggingLevel.Verbose) {
            if (t != null) {
                Log.i(TAG, from.formatMessage(message), t)
            } else {
                Log.i(TAG, from.formatMessage(message))
            }
            return "info, ${accessLevel.name}, $message"
        }
        return ""
    }

    /**
     * Logs a verbose message.
     * @param from the object that initiates the logging.
     * @param message the message to log.
     * @param t an optional throwable to include in the log.
     */
    fun verbose(from: Any, message: String, t: Throwable? = null): String {
        if (DebugManager.isDebug && loggingLevel == KlarnaLoggingLevel.Verbose) {
            if (t != null) {
                Log.v(TAG, from.formatMessage(message), t)
            } else {
                Log.v(TAG, from.formatMessage(message))
            }
            return "verbose, ${accessLevel.name}, $message"
        }
        return ""
    }

    /**
     * Logs a warning message.
     * @param from the object that initiates the logging.
     * @param message the message to log.
     * @param t an optional throwable to include in the log.
     */
    fun warning(from: Any, message: String, t: Throwable? = null): String {
        if (loggingLevel != KlarnaLoggingLevel.Off) {
            if (t != null) {
                Log.w(TAG, from.formatMessage(message), t)
            } else {
                Log.w(TAG, from.formatMessage(message))
            }
            return "warning, ${accessLevel.name}, $message"
        }
        return ""
    }

    /**
     * This only changes the strings the log methods return, not what reaches logcat.
     */
    fun setAccessLevel(accessLevel: AccessLevel) {
        this.accessLevel = accessLevel
    }
}
