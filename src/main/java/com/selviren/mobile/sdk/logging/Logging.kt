package com.selviren.mobile.sdk.logging

import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.core.io.configuration.AccessLevel

/**
 * Central component to manage application logging.
 */
class Logging {

    companion object {

        /**
         * This one instance is shared by the whole process, so level, modifier and access level
         * are global settings.
         */
        private val logger = Logger2()

        fun getLoggingLevel(): KlarnaLoggingLevel {
            return logger.getLoggingLevel()
        }

        fun setLoggingLevel(loggingLevel: KlarnaLoggingLevel, modifier: LogModifier) {
            // The modifier decides whether this call takes effect; a lower modifier than the last
            // accepted one is ignored.
            logger.setLoggingLevel(loggingLevel, modifier)
        }

        fun setAccessLevel(accessLevel: AccessLevel) {
            // This only affects the returned strings, not logcat output.
            logger.setAccessLevel(accessLevel)
        }

        /**
         * Sends a debug message to the debug logger.
         * @param from the object that initiates the logging.
         * @param message the message to send.
         * @param throwable an optional throwable to include.
         */
        fun debug(from: Any, message: String, throwable: Throwable? = null): String {
            return logger.debug(from, message, throwable)
        }

        /**
         * Sends an error message to the debug logger.
         * @param from the object that initiates the logging.
         * @param message the message to send.
         * @param throwable an optional throwable to include.
         */
        @JvmStatic
        @JvmOverloads
        fun error(from: Any, message: String, throwable: Throwable? = null): String {
            // Only error is a static with overloads, so Java can call Logging.error(from, message)
            // without Companion or a throwable.
            return logger.error(from, message, throwable)
        }

        /**
         * Sends an info message to the debug logger.
         * @param from the object that initiates the logging.
         * @param message the message to send.
         * @param throwable an optional throwable to include.
         */
        fun info(from: Any, message: String, throwable: Throwable? = null): String {
            return logger.info(from, message, throwable)
        }

        /**
         * Sends a verbose message to the debug logger.
         * @param from the object that initiates the logging.
         * @param message the message to send.
         * @param throwable an optional throwable to include.
         */
        fun verbose(from: Any, message: String, throwable: Throwable? = null): String {
            return logger.verbose(from, message, throwable)
        }

        /**
         * Sends a warning message to the debug logger.
         * @param from the object that initiates the logging.
         * @param message the message to send.
         * @param throwable an optional throwable to include.
         */
        fun warning(from: Any, message: String, throwable: Throwable? = null): String {
            return logger.warning(from, message, throwable)
        }

    }
}
