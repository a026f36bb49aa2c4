/*
 * Draws a page indicator where the current page is a rounded bar four radii wide and every other
 * page is a circle. Items are separated by gaps of one circle diameter. onMeasure creates the bar
 * rectangle and sizes the view for the page count, and onDraw skips drawing until that rectangle
 * exists. With one page or none, both methods stop right after the superclass call.
 */
package lib.component.insta.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.zhpan.indicator.base.BaseIndicatorView
import lib.base.common.utils.LogUtils
import lib.base.common.utils.dp

class InstaBannerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseIndicatorView(context, attrs, defStyle) {

    private val mPaint = Paint().also {
        it.isAntiAlias = true
        it.color = Color.TRANSPARENT
    }

    /**
     * The radius is 2dp. The gap width and the circle diameter are both 2r, and the selected bar
     * is 4r wide.
     */
    private var mNormalRadius = 2f.dp().toFloat()
    private var mSelectedRect: RectF? = null
    private var mNormalWidth = mNormalRadius * 2
    private var mSelectedWidth = mNormalRadius * 4

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pageSize = getPageSize()
        if (pageSize <= 1) return

        // mSelectedRect is created only in onMeasure when there is more than one page, so before
        // that nothing custom is drawn.
        mSelectedRect?.let {
            var left = 0f
            for (i in 0 until pageSize) {
                if (getCurrentPosition() == i) {
                    //绘制当前页面对应的位置指示器为长条状
                    mPaint.color = mIndicatorOptions.getCheckedSliderColor()
                    mSelectedRect!!.left = left
                    mSelectedRect!!.right = left + mSelectedWidth
                    canvas.drawRoundRect(mSelectedRect!!, mNormalRadius, mNormalRadius, mPaint)
                    // Moves the cursor past the bar by the rectangle's width, which equals
                    // mSelectedWidth.
                    left += it.width()
                } else {
                    //绘制其他页面对应的位置指示器为圆形
                    mPaint.color = mIndicatorOptions.getNormalSliderColor()
                    // The cursor moves a radius forward to the circle's centre, then another
                    // radius to its right edge.
                    left += mNormalRadius
                    canvas.drawCircle(left, mNormalRadius, mNormalRadius, mPaint)
                    left += mNormalRadius
                }
                if (i != pageSize - 1) {
                    left += mNormalWidth
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val pageSize = getPageSize()
        if (pageSize <= 1) return
        if (mSelectedRect == null) {
            mSelectedRect = RectF(0f, 0f, mSelectedWidth, mNormalWidth)
        }

        // Width is (n−1) gaps, plus (n−1) circles, plus one bar. For r=2px and 3 pages: 8+8+8=24,
        // which matches the cursor's end position in onDraw. Height is 2r, so 4px here.
        setMeasuredDimension(
            (mNormalWidth * (pageSize - 1) + 2 * mNormalRadius * (pageSize - 1) + mSelectedWidth).toInt(),
            (mNormalRadius * 2).toInt()
        )
        LogUtils.log("LineCircleIndicator onMeasure")
    }
}
