package lib.base.business.base.widget

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Pages a vertical list one item per fling like PagerSnapHelper, but settles each item's top on
 * the list's top edge instead of centring it.
 */
class PagerSnapTopHelper : PagerSnapHelper() {
    private var helper: OrientationHelper? = null

    private fun helper(lm: RecyclerView.LayoutManager): OrientationHelper =
        helper?.takeIf { it.layoutManager === lm } ?: OrientationHelper.createVerticalHelper(lm).also { helper = it }

    override fun calculateDistanceToFinalSnap(lm: RecyclerView.LayoutManager, target: View): IntArray {
        if (!lm.canScrollVertically()) return super.calculateDistanceToFinalSnap(lm, target) ?: intArrayOf(0, 0)
        val h = helper(lm)
        return intArrayOf(0, h.getDecoratedStart(target) - h.startAfterPadding)
    }

    override fun findSnapView(lm: RecyclerView.LayoutManager): View? {
        if (!lm.canScrollVertically()) return super.findSnapView(lm)
        val h = helper(lm)
        var closest: View? = null
        var best = Int.MAX_VALUE
        for (i in 0 until lm.childCount) {
            val child = lm.getChildAt(i) ?: continue
            val d = Math.abs(h.getDecoratedStart(child) - h.startAfterPadding)
            if (d < best) { best = d; closest = child }
        }
        return closest
    }
}
