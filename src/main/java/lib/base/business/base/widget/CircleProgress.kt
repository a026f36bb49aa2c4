/*
 * setValue clamps its input into 0..maxValue and redraws. onDraw then paints the grey track and,
 * on the same bounds, a coloured arc that sweeps value/maxValue of a full turn.
 */
package lib.base.business.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that shows value out of maxValue as a clockwise arc from the top, over a grey track.
 */
class CircleProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private var maxValue = 100f
    var value = 0f
        private set
    private val stroke = 3f * resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.LTGRAY
    }
    private val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.rgb(0xF5, 0x3D, 0x2D)
    }
    private val bounds = RectF()

    fun setMaxValue(max: Float) {
        // A zero or negative max falls back to 100, which keeps the division in onDraw away from
        // zero.
        maxValue = if (max > 0f) max else 100f
        invalidate()
    }

    fun setValue(v: Float) {
        // With maxValue 200, setValue(50) sweeps 90 degrees, while -5 becomes 0 and 300 becomes
        // 200, a full ring.
        value = v.coerceIn(0f, maxValue)
        invalidate()
    }

    fun reset() = setValue(0f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An inset of half a stroke keeps the centred stroke inside the view's edges.
        val half = stroke / 2
        bounds.set(half, half, width - half, height - half)
        canvas.drawOval(bounds, track)
        canvas.drawArc(bounds, -90f, 360f * value / maxValue, false, arc)
    }
}
