/*
 * Keeps a rating from 0 to 5 and draws it as five stars. Each star is painted in the empty colour
 * first, then painted again in the theme colour under a clip cut to its filled share, so a
 * fractional rating shows a part-filled star. setStar clamps the value, ignores a repeat, then
 * redraws and notifies the listener. onTouchEvent maps the touch x to a whole star number and goes
 * through setStar. The single starPath is rebuilt by star() for each star just before that star is
 * drawn.
 */
package lib.base.common.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import lib.base.common.R
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

/**
 * Five stars showing a rating (setStar). With an OnRatingChangeListener set, a touch on a star sets the
 * rating to that star's number; without one the bar only shows. Each change of the rating, set or touched, tells
 * the listener.
 */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingCount: Float)
    }

    private val starCount = 5
    private val density = resources.displayMetrics.density
    private val starSize = 24 * density
    private val starSpacing = 4 * density
    private val fullPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.cm_theme) }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.cm_t1_e6) }
    private val starPath = Path()
    private var rating = 0f
    private var listener: OnRatingChangeListener? = null

    fun setStar(star: Float) {
        val value = star.coerceIn(0f, starCount.toFloat())
        // Because the value is clamped before this comparison, a drag that stays on one star
        // notifies the listener once, not on every move.
        if (value == rating) return
        rating = value
        invalidate()
        listener?.onRatingChange(value)
    }

    fun setStar(star: Int) = setStar(star.toFloat())

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five 24dp stars with four 4dp gaps make 136dp plus padding; at density 2 and no padding
        // that is 272 px.
        val width = (starCount * starSize + (starCount - 1) * starSpacing).toInt() + paddingLeft + paddingRight
        val height = starSize.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Stars shrink to fit a height smaller than starSize but never grow past it; the spacing
        // between them stays fixed.
        val size = minOf(starSize, (height - paddingTop - paddingBottom).toFloat())
        for (i in 0 until starCount) {
            val left = paddingLeft + i * (size + starSpacing)
            star(left, paddingTop.toFloat(), size)
            canvas.drawPath(starPath, emptyPaint)
            // Share of star i to fill: a rating of 3.4 gives 1 for stars 0 to 2, 0.4 for star 3
            // and 0 for star 4.
            val fill = (rating - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                // save and restore keep this clip from cutting into the stars drawn after this
                // one.
                canvas.save()
                canvas.clipRect(left, paddingTop.toFloat(), left + size * fill, paddingTop + size)
                canvas.drawPath(starPath, fullPaint)
                canvas.restore()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no listener the bar leaves touches to the default handling and only displays the
        // rating.
        listener ?: return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
            // Example at density 2 with no padding: each star slot is 48 + 8 = 56 px, so x = 60
            // gives 60 / 56 = 1.07, which rounds up to star 2. A touch at or left of the padding
            // gives 0 or less and is raised to 1, so touch can never set the rating to 0.
            val touched = ceil((event.x - paddingLeft) / (starSize + starSpacing)).coerceIn(1f, starCount.toFloat())
            setStar(touched)
        }
        return true
    }

    /** A five-pointed star in the square at (left, top). */
    private fun star(left: Float, top: Float, size: Float) {
        starPath.reset()
        val cx = left + size / 2
        val cy = top + size / 2
        // Ten points alternate between the outer radius size/2 and the inner radius size/5, 36
        // degrees apart, starting straight up at -90 degrees.
        for (k in 0 until 10) {
            val r = if (k % 2 == 0) size / 2 else size / 5
            val angle = Math.toRadians(-90.0 + k * 36.0)
            val x = cx + (r * cos(angle)).toFloat()
            val y = cy + (r * sin(angle)).toFloat()
            if (k == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
    }
}
