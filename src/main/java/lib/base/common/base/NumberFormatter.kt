package lib.base.common.base

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Count formats; both cut off, so a "K+"/"M+" count never shows more than there is. */
object NumberFormatter {
    @JvmField
    val DECIMAL_INT = format("0")

    @JvmField
    val DECIMAL_ONE = format("0.#")

    private fun format(pattern: String) = DecimalFormat(pattern, DecimalFormatSymbols(Locale.ENGLISH)).apply {
        roundingMode = RoundingMode.DOWN
    }
}
