/*
 * A RecyclerView that ignores touches while a scroll settles and does not claim clearly horizontal
 * drags. onScrollStateChanged sets mIsScrolling, dispatchTouchEvent reads it, and
 * onInterceptTouchEvent compares each move with the point stored on ACTION_DOWN.
 */
package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import lib.base.common.utils.LogUtils

class DisableScrollingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Public and writable from outside; here it is set true only on SETTLING and cleared on IDLE.
     */
    var mIsScrolling = false
    private var downX = 0F
    private var downY = 0F

    // Touches are swallowed while the list is settling
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event is reported as not handled.
        ev ?: return false
        return if (mIsScrolling) {
            false
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    // Horizontal swipes are not intercepted so they reach the parent
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.onInterceptTouchEvent(ev)
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stored so later MOVE and UP events can measure distance from where the touch
                // began.
                downX = ev.x
                downY = ev.y
                super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val deltaX = Math.abs(ev.x - downX)
                val deltaY = Math.abs(ev.y - downY)
                // Horizontal means at least 10 px sideways and more sideways than vertical: dx 15,
                // dy 8 is not intercepted; dx 15, dy 20 or dx 8, dy 2 goes to normal handling.
                if (deltaX >= 10F && deltaX > deltaY) {
                    LogUtils.log("setOnTouchListener 水平滑动[$deltaX][$deltaY]")
                    false
                } else {
                    super.onInterceptTouchEvent(ev)
                }
            }

            else -> super.onInterceptTouchEvent(ev)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        when (state) {
            SCROLL_STATE_IDLE -> {
                mIsScrolling = false
            }

            // DRAGGING leaves the flag unchanged, so only the settling phase blocks touches.
            SCROLL_STATE_SETTLING -> {
                mIsScrolling = true
            }
        }
    }
}
