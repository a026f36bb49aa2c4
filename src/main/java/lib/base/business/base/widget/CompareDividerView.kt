/*
 * Draws a white strip whose left and right edges each have a half-circle notch cut into them, with
 * a dashed gray line across its vertical middle. The shape is rebuilt on every draw from the
 * measured size, so the notches and the line always scale with the view's height. The line is 1dp
 * thick and its dashes are 6dp long with 3dp gaps.
 */
package lib.base.business.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import lib.base.common.utils.ScreenUtils

class CompareDividerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mBgPaint = Paint()
    private val mPath = Path()
    private val rectPath = Path()
    private val lineHeight = ScreenUtils.dp2px(context, 1f).toFloat()
    private val lineWidth = ScreenUtils.dp2px(context, 6f).toFloat()
    private val lineGap = ScreenUtils.dp2px(context, 3f).toFloat()
    /**
     * Dash pattern in pixels: one on-segment of lineWidth, then one gap of lineGap, repeated along
     * the stroke from phase 0.
     */
    private val pathEffect = DashPathEffect(floatArrayOf(lineWidth, lineGap), 0f)

    init {
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = lineHeight
        mPaint.color = Color.parseColor("#e6e6e6")
        mPaint.pathEffect = pathEffect

        mBgPaint.style = Paint.Style.FILL
        mBgPaint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = measuredWidth.toFloat()
        val h = measuredHeight.toFloat()
        // Each notch circle has radius r, half the height. Its center sits r2 outside the edge, so
        // it cuts r2 into the strip. For h = 40: r = 20, r2 = 10, and the left circle centered at
        // x = -10 reaches x = 10.
        val r = h / 2
        val r2 = r / 2

        // Background rectangle with a half-circle notch cut out of each side
        rectPath.reset()
        rectPath.addRect(0f, 0f, w, h, Path.Direction.CW)
        mPath.reset()
        mPath.addCircle(-r2, r, r, Path.Direction.CW)
        rectPath.op(mPath, Path.Op.DIFFERENCE)
        mPath.reset()
        mPath.addCircle(w + r2, r, r, Path.Direction.CW)
        rectPath.op(mPath, Path.Op.DIFFERENCE)

        canvas.drawPath(rectPath, mBgPaint)
        // The line starts at x = r - r2 and ends at w - r + r2, exactly where each notch reaches
        // deepest. For h = 40 it runs from 10 to w - 10 at y = 20.
        canvas.drawLine(r - r2, r, w - r + r2, r, mPaint)
    }
}
