/*
 * Draws a rounded track across the whole view and, once a RecyclerView is bound, a thumb sized and
 * placed from that list's horizontal scroll range, extent and offset. bindRecyclerView keeps the
 * list and adds a scroll listener that only calls invalidate, so onDraw reads fresh scroll values
 * on each frame. With no bound list, or when all content fits in view, only the track is drawn.
 */
package lib.base.common.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import lib.base.common.R

/** A small bar under a horizontal list: the thumb shows which part of the list is in view. */
class RCVIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.cm_t1_e6) }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.cm_theme) }
    private val rect = RectF()
    private var recyclerView: RecyclerView? = null

    /**
     * The invalidate at the end draws the thumb for the list's current position without waiting
     * for the first scroll.
     */
    fun bindRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                invalidate()
            }
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // Asks for 40dp by 3dp; resolveSize gives way to an exact spec and caps the size at the
        // parent's limit for an at-most spec.
        setMeasuredDimension(resolveSize((40 * density).toInt(), widthMeasureSpec), resolveSize((3 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val rv = recyclerView ?: return
        val range = rv.computeHorizontalScrollRange()
        val extent = rv.computeHorizontalScrollExtent()
        // A range of zero or less leaves nothing to measure, and an extent that covers the range
        // means all content is visible; this return also keeps range - extent above zero for the
        // division below.
        if (range <= 0 || extent >= range) return
        val thumbWidth = width * extent.toFloat() / range
        // Example: width 100, range 1000, extent 250 gives a 25 px thumb; an offset of 375 out of
        // the 750 scrollable px puts its left edge at 75 * 375 / 750 = 37.5.
        val left = (width - thumbWidth) * rv.computeHorizontalScrollOffset() / (range - extent)
        rect.set(left, 0f, left + thumbWidth, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)
    }
}
