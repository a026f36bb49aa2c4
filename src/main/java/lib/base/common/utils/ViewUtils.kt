/*
 * Tests whether a screen point lies within a view's on-screen measured bounds, edges included; a
 * null view never matches.
 */
package lib.base.common.utils

import android.view.View

object ViewUtils {
    fun isTouchPointInView(view: View?, x: Int, y: Int): Boolean {
        if (view == null) {
            return false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        return y >= top && y <= bottom && x >= left && x <= right
    }
}
