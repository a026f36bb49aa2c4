package lib.base.common.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that counts down whole seconds from its maximum, showing "<front><seconds><back>"; at zero it stops and tells
 * its end listener. timeEnd stops it early without telling the listener.
 */
class CountTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    enum class BgStyle { FILL, STROKE }

    interface CountdownEndListener {
        fun countdownEnd()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var maxTime = 0
    private var remaining = 0
    private var frontStr = ""
    private var backStr = ""
    private var bgColor = Color.TRANSPARENT
    private var bgStyle = BgStyle.FILL
    private var bgCorner = 0
    private var endListener: CountdownEndListener? = null
    private val tick = object : Runnable {
        override fun run() {
            remaining--
            showTime()
            if (remaining <= 0) {
                endListener?.countdownEnd()
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun setMaxTime(seconds: Int): CountTextView = apply { maxTime = seconds; remaining = seconds; showTime() }

    fun setConcatFrontStr(str: String): CountTextView = apply { frontStr = str; showTime() }

    fun setConcatBackStr(str: String): CountTextView = apply { backStr = str; showTime() }

    fun setBgColor(color: Int): CountTextView = apply { bgColor = color; applyBg() }

    fun setBgStyle(style: BgStyle): CountTextView = apply { bgStyle = style; applyBg() }

    fun setBgCorner(corner: Int): CountTextView = apply { bgCorner = corner; applyBg() }

    fun setEndListener(listener: CountdownEndListener): CountTextView = apply { endListener = listener }

    /** Starts again from the maximum. */
    fun timeStart() {
        handler.removeCallbacks(tick)
        remaining = maxTime
        showTime()
        handler.postDelayed(tick, 1000)
    }

    fun timeEnd() {
        handler.removeCallbacks(tick)
    }

    override fun onDetachedFromWindow() {
        timeEnd()
        super.onDetachedFromWindow()
    }

    private fun showTime() {
        text = "$frontStr $remaining$backStr"
    }

    private fun applyBg() {
        background = GradientDrawable().apply {
            cornerRadius = bgCorner.toFloat()
            if (bgStyle == BgStyle.FILL) setColor(bgColor) else setStroke(2, bgColor)
        }
    }
}
