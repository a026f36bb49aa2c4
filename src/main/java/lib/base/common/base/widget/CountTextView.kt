package lib.base.common.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that counts seconds down, shown as "front remaining back" (for example "Skip 5s"), on an
 * optional rounded background. Set up with the chained setters, then timeStart(); at 0 the end listener
 * runs once. timeEnd() stops the count without it.
 */
class CountTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    enum class BgStyle { FILL }

    interface CountdownEndListener {
        fun countdownEnd()
    }

    private var maxTime = 0
    private var remaining = 0
    private var frontStr = ""
    private var backStr = ""
    private var bgColor = 0
    private var bgStyle = BgStyle.FILL
    private var bgCorner = 0
    private var endListener: CountdownEndListener? = null
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgRect = RectF()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            remaining--
            showTime()
            if (remaining > 0) {
                handler.postDelayed(this, 1000)
            } else {
                endListener?.countdownEnd()
            }
        }
    }

    /** The seconds counted from. */
    fun setMaxTime(seconds: Int): CountTextView = apply { maxTime = seconds }

    fun setConcatFrontStr(front: String): CountTextView = apply { frontStr = front }

    fun setConcatBackStr(back: String): CountTextView = apply { backStr = back }

    fun setBgColor(color: Int): CountTextView = apply {
        bgColor = color
        invalidate()
    }

    fun setBgStyle(style: BgStyle): CountTextView = apply {
        bgStyle = style
        invalidate()
    }

    /** The background's corner radius in px. */
    fun setBgCorner(corner: Int): CountTextView = apply {
        bgCorner = corner
        invalidate()
    }

    fun setEndListener(listener: CountdownEndListener?): CountTextView = apply { endListener = listener }

    /** Starts (or restarts) the count from the max time. */
    fun timeStart() {
        handler.removeCallbacks(tick)
        remaining = maxTime
        showTime()
        handler.postDelayed(tick, 1000)
    }

    /** Stops the count; the end listener does not run. */
    fun timeEnd() {
        handler.removeCallbacks(tick)
    }

    private fun showTime() {
        text = "$frontStr $remaining$backStr"
    }

    override fun onDetachedFromWindow() {
        timeEnd()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (bgColor != 0 && bgStyle == BgStyle.FILL) {
            bgPaint.color = bgColor
            bgRect.set(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(bgRect, bgCorner.toFloat(), bgCorner.toFloat(), bgPaint)
        }
        super.onDraw(canvas)
    }
}
