package lib.base.business.base.widget

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * One page per swipe, like PagerSnapHelper, but a page settles with its start edge (top, or left in a
 * horizontal list) on the list's start instead of on its centre, so pages taller than the list show their top.
 */
class PagerSnapTopHelper : PagerSnapHelper() {
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    private fun helperOf(layoutManager: RecyclerView.LayoutManager): OrientationHelper? = when {
        layoutManager.canScrollVertically() -> verticalHelper?.takeIf { it.layoutManager === layoutManager }
            ?: OrientationHelper.createVerticalHelper(layoutManager).also { verticalHelper = it }
        layoutManager.canScrollHorizontally() -> horizontalHelper?.takeIf { it.layoutManager === layoutManager }
            ?: OrientationHelper.createHorizontalHelper(layoutManager).also { horizontalHelper = it }
        else -> null
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val distance = helperOf(layoutManager)?.let { it.getDecoratedStart(targetView) - it.startAfterPadding } ?: 0
        return if (layoutManager.canScrollVertically()) intArrayOf(0, distance) else intArrayOf(distance, 0)
    }

    /** The child whose start edge is nearest the list's start. */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val helper = helperOf(layoutManager) ?: return null
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .minByOrNull { abs(helper.getDecoratedStart(it) - helper.startAfterPadding) }
    }
}
