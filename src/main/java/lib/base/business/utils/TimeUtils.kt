package lib.base.business.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import lib.base.business.utils.language.LocalManageUtil

fun String?.nanoStrToMillis(): Long {
    // Null or non-numeric input gives 0, e.g. "1500000000" gives 1500.
    this?.toLongOrNull()?.let {
        return it.nanoToMillis()
    }
    return 0
}

fun String?.nanoStrToSecond(): Long {
    this?.toLongOrNull()?.let {
        try {
            // Integer division truncates, e.g. 1999999999 nanoseconds gives 1 second.
            return it.div(1000_000_000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return 0
}


fun Long?.nanoToMillis(): Long {
    this?.let {
        try {
            // Truncates toward zero; a null receiver gives 0.
            return it.div(1000000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return 0
}

/**
 * 转换 UTC String 成 long
 */
fun String?.utc2Long(): Long {
    if (this.isNullOrBlank()) return 0
    var times = 0L
    // A new SimpleDateFormat is built on every call because instances are not thread-safe. Input
    // needs a literal Z suffix, e.g. "2020-01-01T00:00:00Z".
    val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocalManageUtil.getLocale())
    utcFormat.timeZone = TimeZone.getTimeZone("UTC")
    try {
        val date: Date = utcFormat.parse(this)
        times = date.time
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return times
}

fun String?.utcFormat(sdf: DateFormat): String {
    if (this.isNullOrBlank()) return ""
    var times = ""
    val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocalManageUtil.getLocale())
    utcFormat.timeZone = TimeZone.getTimeZone("UTC")
    try {
        val date: Date = utcFormat.parse(this)
        times = sdf.format(date)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return times
}
