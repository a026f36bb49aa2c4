/*
 * Shows the 26 letters A to Z in equal-height rows and tracks which row the finger is on.
 * onTouchEvent turns the touch y into a row index, stores it in chosen and tells the listener only
 * when the row changes. Lifting or cancelling the touch resets chosen to -1. onDraw paints the
 * chosen letter in the theme colour and the others in the base colour, and every touch event
 * triggers a redraw.
 */
package lib.base.common.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import lib.base.common.R

/** The letters A to Z down the side of a list; touching or sliding over one tells the listener. */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    private val letters = ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.cm_s1_8b)
        textSize = 11 * resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
    }
    private var listener: OnTouchingLetterChangedListener? = null
    /**
     * -1 means no letter is touched.
     */
    private var chosen = -1

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.color = ContextCompat.getColor(context, if (i == chosen) R.color.cm_theme else R.color.cm_s1_8b)
            // The baseline sits half of (cell + textSize) below the row top; for example, a 40 px
            // row with 22 px text gets a baseline 31 px down.
            canvas.drawText(letter, width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Because chosen is reset here, the next touch on the same letter notifies the
            // listener again.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> chosen = -1
            else -> {
                // Example: with height 520 each row is 20 px, and y = 75 gives 75 / 520 * 26 =
                // 3.75, which becomes index 3, "D". A finger that slides above or below the view
                // is held at A or Z.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                if (index != chosen) {
                    chosen = index
                    listener?.onTouchingLetterChanged(letters[index])
                }
            }
        }
        invalidate()
        return true
    }
}
