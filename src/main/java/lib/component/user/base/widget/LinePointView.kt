/*
 * Draws a 1dp stroked line along the bottom edge with a small upward peak at coordinateX, inset
 * 16dp from each side. Nothing is drawn until setDrawCoordinateX sets a colour, because a colour
 * of zero means "not set".
 */
package lib.component.user.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.ScreenUtils
import lib.component.user.R

class LinePointView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    var path: Path
    var paint: Paint

    init {
        path = Path()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.strokeWidth = ScreenUtils.dp2px(context, 1f).toFloat()
        paint.style = Paint.Style.STROKE
    }

    /**
     * Horizontal position of the peak, in pixels inside this view.
     */
    var coordinateX = 0
    var color = 0
    /**
     * Example at density 2 with width 400, height h and coordinateX 200: the points are (32,h),
     * (190,h), (200,h-10), (210,h) and (368,h). The path is rebuilt on every draw.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (color == 0) {
            return
        }
        path.reset()
        path.moveTo(
            ScreenUtils.dp2px(ImageLoaderManager.getApp(), 16f).toFloat(),
            measuredHeight.toFloat()
        )
        path.lineTo(
            (coordinateX - ScreenUtils.dp2px(ImageLoaderManager.getApp(), 5f)).toFloat(),
            measuredHeight.toFloat()
        )
        path.lineTo(
            coordinateX.toFloat(),
            (measuredHeight 
                    - ScreenUtils.dp2px(ImageLoaderManager.getApp(), 5f)
                    ).toFloat()
        )
        path.lineTo(
            (coordinateX + ScreenUtils.dp2px(ImageLoaderManager.getApp(), 5f)).toFloat(),
            measuredHeight.toFloat()
        )
        path.lineTo(
            (measuredWidth - ScreenUtils.dp2px(ImageLoaderManager.getApp(), 16f)).toFloat(),
            measuredHeight.toFloat()
        )
        canvas.drawPath(path, paint)
    }

    /**
     * Sets the peak position and the line colour. postInvalidate asks for a redraw and may be
     * called from any thread.
     */
    fun setDrawCoordinateX(x: Int) {
        coordinateX = x
        color = ContextCompat.getColor(context, R.color.CMColor_e5)
        paint.color = color
        postInvalidate()
    }
}
