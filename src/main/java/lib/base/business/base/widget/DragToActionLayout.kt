package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * Holds a horizontal list. Dragged on past the list's end, the list follows the finger (at half
 * speed) and the listener hears how far; let go beyond ACTION_DISTANCE_DP and the listener's
 * action runs. The list then slides back. Does nothing while disabled.
 */
class DragToActionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnDragListener {
        /** distance: how far the list is pulled (px); percent: of the action distance; offset: the last move. */
        fun onDragDistanceChange(distance: Float, percent: Float, offset: Float)

        fun onFinish()
    }

    private var listener: OnDragListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val actionDistance = ACTION_DISTANCE_DP * resources.displayMetrics.density
    private var downX = 0f
    private var lastX = 0f
    private var distance = 0f
    private var dragging = false

    fun setOnDragListener(listener: OnDragListener?) {
        this.listener = listener
    }

    private fun content(): View? = if (childCount > 0) getChildAt(0) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // A pull to the left once the list cannot scroll further right.
                if (dx < -touchSlop && content()?.canScrollHorizontally(1) != true) {
                    dragging = true
                    lastX = ev.x
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || !dragging) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val offset = (lastX - event.x) / 2
                lastX = event.x
                distance = (distance + offset).coerceAtLeast(0f)
                content()?.translationX = -distance
                listener?.onDragDistanceChange(distance, min(1f, distance / actionDistance), offset)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (event.actionMasked == MotionEvent.ACTION_UP && distance >= actionDistance) {
                    listener?.onFinish()
                }
                content()?.animate()?.translationX(0f)?.start()
                if (abs(distance) > 0f) listener?.onDragDistanceChange(0f, 0f, -distance)
                distance = 0f
                dragging = false
            }
        }
        return true
    }

    companion object {
        const val ACTION_DISTANCE_DP = 64
    }
}
