/*
 * A ConsecutiveViewPager whose user swiping is off by default: both touch callbacks return false
 * until setVpParentFlag(true) is called, while pages still change through setCurrentItem.
 */
package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.donkingliang.consecutivescroller.ConsecutiveViewPager

class DisableScrollConsecutiveViewPager(
    context: Context, attrs: AttributeSet? = null
) : ConsecutiveViewPager(context, attrs) {

    // Touch handling is only enabled when the pager sits inside a parent ViewPager
    private var hasVpParent = false

    /**
     * Returning false here means the pager never claims a gesture from its children while the flag
     * is off.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (hasVpParent) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (hasVpParent) {
            super.onTouchEvent(ev)
        } else false
    }

    /**
     * Always false, whatever hasVpParent or the current page is, so any caller asking this pager
     * about horizontal scroll treats it as fixed.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        return false
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, smoothScroll)
    }

    // Page changes without animation
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

    /**
     * Read on every touch event, so it can be switched at any time and takes effect on the next
     * gesture.
     */
    fun setVpParentFlag(hasVpParent: Boolean) {
        this.hasVpParent = hasVpParent
    }

}
