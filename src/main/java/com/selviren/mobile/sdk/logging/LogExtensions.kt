package com.selviren.mobile.sdk.logging

/**
 * Formats a message to log.
 */
fun Any.formatMessage(message: String): String {
    // For example, "failed" logged from an instance of Foo becomes "Foo: failed".
    return "${javaClass.simpleName}: $message"
}

/**
 * Logs a debug message.
 * @param message the message to log.
 * @param throwable an optional throwable to include in the log.
 * @param from the object that initiates the logging.
 * Should be used with caution in static class to correctly associate the log to the caller.
 * Remember to overload the original method (as in classes the value is already correct as its default data is this).
 */
fun Any.debug(message: String, throwable: Throwable? = null, from: Any = this) {
    // The String returned by Logging is dropped, so these extensions give no sign of whether
    // anything was logged. The class name in the log comes from the receiver. In a top-level
    // extension on another type, that is the extended object, not the calling file.
    Logging.debug(from, message, throwable)
}

/**
 * Logs an error message.
 * @param message the message to log.
 * @param throwable an optional throwable to include in the log.
 * @param from the object that initiates the logging.
 * Should be used with caution in static class to correctly associate the log to the caller.
 * Remember to overload the original method (as in classes the value is already correct as its default data is this).
 */
fun Any.error(message: String, throwable: Throwable? = null, from: Any = this) {
    // Errors still reach logcat in non-debug runs unless the level is Off.
    Logging.error(from, message, throwable)
}

/**
 * Logs an info message.
 * @param message the message to log.
 * @param throwable an optional throwable to include in the log.
 * @param from the object that initiates the logging.
 * Should be used with caution in static class to correctly associate the log to the caller.
 * Remember to overload the original method (as in classes the value is already correct as its default data is this).
 */
fun Any.info(message: String, throwable: Throwable? = null, from: Any = this) {
    // Nothing is logged unless this is a debug run at the Verbose level.
    Logging.info(from, message, throwable)
}

/**
 * Logs a verbose message.
 * @param message the message to log.
 * @param throwable an optional throwable to include in the log.
 * @param from the object that initiates the logging.
 * Should be used with caution in static class to correctly associate the log to the caller.
 * Remember to overload the original method (as in classes the value is already correct as its default data is this).
 */
fun Any.verbose(message: String, throwable: Throwable? = null, from: Any = this) {
    // Same gate as debug and info: a debug run at the Verbose level.
    Logging.verbose(from, message, throwable)
}

/**
 * Logs a warning message.
 * @param message the message to log.
 * @param throwable an optional throwable to include in the log.
 * @param from the object that initiates the logging.
 * Should be used with caution in static class to correctly associate the log to the caller.
 * Remember to overload the original method (as in classes the value is already correct as its default data is this).
 */
fun Any.warning(message: String, throwable: Throwable? = null, from: Any = this) {
    // Warnings share the error gate: they are logged whenever the level is not Off.
    Logging.warning(from, message, throwable)
}
