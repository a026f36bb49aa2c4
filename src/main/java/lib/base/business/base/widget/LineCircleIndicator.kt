/*
 * onMeasure and onDraw walk the same row from the left: each unselected page takes normalWidth,
 * the selected one selectedWidth, and a gap of indicatorSpace follows each. The height is
 * normalWidth. With zero or one page both return early, leaving only what BaseIndicator measured
 * and drew.
 */
package lib.base.business.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator
import lib.base.common.utils.dp

/**
 * Banner indicator: the current page is a short rounded bar, the others are dots; one page shows nothing.
 * With the defaults a dot is 4dp, a gap 4dp and the bar 8dp wide.
 */
class LineCircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseIndicator(context, attrs, defStyleAttr) {
    private val rect = RectF()

    init {
        config.setNormalWidth(4f.dp(context)).setSelectedWidth(8f.dp(context)).setIndicatorSpace(4f.dp(context))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) return
        // With the defaults and 5 pages the width is 4 × (4dp + 4dp) + 8dp = 40dp, since there is
        // no trailing gap.
        setMeasuredDimension((count - 1) * (config.normalWidth + config.indicatorSpace) + config.selectedWidth, config.normalWidth)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        if (count <= 1) return
        // Half a dot's width serves as the circles' radius and as the bar's corner radius, so the
        // bar's ends match the dots.
        val radius = config.normalWidth / 2f
        var left = 0f
        for (i in 0 until count) {
            if (i == config.currentPosition) {
                mPaint.color = config.selectedColor
                rect.set(left, 0f, left + config.selectedWidth, config.normalWidth.toFloat())
                canvas.drawRoundRect(rect, radius, radius, mPaint)
                left += config.selectedWidth
            } else {
                mPaint.color = config.normalColor
                canvas.drawCircle(left + radius, radius, radius, mPaint)
                left += config.normalWidth
            }
            left += config.indicatorSpace
        }
    }
}
