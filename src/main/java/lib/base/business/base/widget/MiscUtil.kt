/*
 * Stateless helpers for custom views: converting dp to pixels, building a decimal format pattern,
 * resolving a MeasureSpec against a default size, measuring text height from font metrics and
 * reversing an array in place.
 */
package lib.base.business.base.widget

import android.content.Context
import android.graphics.Paint
import android.view.View

object MiscUtil {

    /**
     * dp转px
     *
     * @param dip dp值
     * @return px值
     */
    fun dipToPx(context: Context, dip: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 away from zero before toInt, which truncates toward zero, rounds half away
        // from zero: 1.5 dp at density 2.0 gives 3.0 + 0.5 = 3.5, which becomes 3, and -1.3 dp
        // gives -2.6 - 0.5 = -3.1, which becomes -3.
        val b = dip * density + (if (dip >= 0) 1 else -1) * 0.5f
        return b.toInt()
    }

    /**
     * 获取小数格式化
     *
     * @param precision 小数位数
     * @return 格式化字符串
     */
    fun getPrecisionFormat(precision: Int): String {
        // Precision 2 yields "%.2f", meant for String.format.
        return "%." + precision + "f"
    }

    /**
     * 测量
     *
     * @param measureSpec MeasureSpec
     * @param defaultSize 默认宽或高
     * @return 精确数值时使用当前值，wrap_content时取默认值与当前值的较小者，其余使用默认值
     */
    fun measure(measureSpec: Int, defaultSize: Int): Int {
        val mode = View.MeasureSpec.getMode(measureSpec)
        val size = View.MeasureSpec.getSize(measureSpec)
        return when (mode) {
            View.MeasureSpec.EXACTLY -> size
            // With a default of 200 and 150 available, the result is 150; UNSPECIFIED falls to the
            // default.
            View.MeasureSpec.AT_MOST -> Math.min(defaultSize, size)
            else -> defaultSize
        }
    }

    /**
     * 文本高度 (正,负)
     *
     * @param paint
     * @return
     */
    fun measureTextHeight(paint: Paint): Float {
        val fontMetrics = paint.getFontMetrics()
        // Ascent is negative, so ascent -20 and descent 5 give 20 - 5 = 15.
        return (Math.abs(fontMetrics.ascent) - fontMetrics.descent)
    }

    /**
     * 倒序
     *
     * @param arrays
     * @param <T>
     * @return
     */
    fun <T> reverse(arrays: Array<T?>?): Array<T?>? {
        if (arrays == null) {
            return null
        }
        val length = arrays.size
        // Only the first half is walked, each index swapping with its mirror; an odd middle stays
        // put and the same array is returned.
        val haf = length / 2
        for (i in 0 until haf) {
            val temp = arrays[i]
            arrays[i] = arrays[length - i - 1]
            arrays[length - i - 1] = temp
        }
        return arrays
    }
}
