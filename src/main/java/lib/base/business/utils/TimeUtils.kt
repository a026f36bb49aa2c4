/*
 * Converts nanosecond values to coarser units, parses UTC timestamps ending in a literal Z, and
 * keeps a server-corrected clock. TimeUtils stores the offset from updateTimeDiff, and getNowMills
 * adds it to device time. The seconds, nanos, nowMills and relative-time helpers all derive from
 * getNowMills. isfilterRepeat uses raw device time instead.
 */
package lib.base.business.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import android.content.Context
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.R

/**
 * Null or non-numeric input yields 0; for example "1500000000" ns becomes 1500 ms.
 */
fun String?.nanoStrToMillis(): Long {
    this?.toLongOrNull()?.let {
        return it.nanoToMillis()
    }
    return 0
}

fun String?.nanoStrToSecond(): Long {
    this?.toLongOrNull()?.let {
        try {
            // Integer division truncates, so 2_999_999_999 ns gives 2 seconds.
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
            // Dividing by 1,000,000 truncates toward zero, so 999_999 ns gives 0 ms.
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
    // The pattern expects seconds followed by a literal Z, so input such as
    // "2020-01-01T00:00:00.123Z" or one with a +08:00 offset fails to parse and 0 is returned.
    val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", LocalManageUtil.getLocale())
    // The quoted Z is not read as a zone, so the parser's zone must be set to UTC; otherwise the
    // device zone would shift the result.
    utcFormat.timeZone = TimeZone.getTimeZone("UTC")
    try {
        val date: Date = utcFormat.parse(this)
        times = date.time
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return times
}

/**
 * Parses the same UTC form as utc2Long and formats the result with sdf; blank or unparseable input
 * yields an empty string.
 */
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

/**
 * The clock of the app: local time corrected by the offset to the server's time (kept when
 * SplashPresenter syncs with the server).
 */
object TimeUtils {
    /**
     * Volatile so that an offset written on one thread is seen by clock reads on other threads.
     */
    @Volatile
    private var timeDiff = 0L
    private var lastFilterTime = 0L

    @JvmStatic
    fun updateTimeDiff(diff: Long) {
        timeDiff = diff
    }

    @JvmStatic
    fun getTimeDiff(): Long = timeDiff

    @JvmStatic
    fun getNowMills(): Long = System.currentTimeMillis() + timeDiff

    @JvmStatic
    fun getNowSeconds(): Long = getNowMills() / 1000

    /**
     * Millis are multiplied by 1,000,000, so the last six digits are always zero.
     */
    @JvmStatic
    fun getNowNano(): Long = getNowMills() * 1000_000

    @JvmStatic
    fun millis2String(millis: Long, format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocalManageUtil.getLocale())): String =
        format.format(Date(millis))

    @JvmStatic
    fun date2String(date: Date, format: DateFormat): String = format.format(date)

    /** (end - start) in whole units of unitMillis. */
    @JvmStatic
    fun getTimeSpan(start: Long, end: Long, unitMillis: Long): Long = (end - start) / unitMillis

    /** "n minutes/hours/days/weeks/months ago" from millis to now. */
    @JvmStatic
    fun getTimeAgo(context: Context, millis: Long): String {
        // Elapsed whole minutes, with future times clamped to 0; for example 90 minutes gives 1
        // hour, and anything under a minute shows as 1 minute.
        val span = (getNowMills() - millis).coerceAtLeast(0) / 60_000
        return when {
            span < 60 -> context.getString(R.string.index_minutes_ago, span.coerceAtLeast(1))
            span < 60 * 24 -> context.getString(R.string.index_hours_ago, span / 60)
            span < 60 * 24 * 7 -> context.getString(R.string.index_days_ago, span / (60 * 24))
            // A month counts as 30 days, so 29 days (41,760 minutes) shows as 4 weeks.
            span < 60 * 24 * 30 -> context.getString(R.string.index_weeks_ago, span / (60 * 24 * 7))
            else -> context.getString(R.string.index_months_ago, span / (60 * 24 * 30))
        }
    }

    /** True when the last call was more than interval ms ago: repeats within that time are filtered out. */
    @JvmStatic
    @JvmOverloads
    fun isfilterRepeat(interval: Long = 1000): Boolean {
        val now = System.currentTimeMillis()
        // Because lastFilterTime starts at 0, the first call always passes.
        if (now - lastFilterTime < interval) return false
        lastFilterTime = now
        return true
    }

    val nowMills: Long
        /**
         * The JvmName keeps this getter from clashing with the getNowMills() method in Java
         * signatures.
         */
        @JvmName("nowMillsProperty") get() = getNowMills()
}
