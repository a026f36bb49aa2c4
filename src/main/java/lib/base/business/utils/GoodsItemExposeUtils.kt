/*
 * Reports to a listener whether each on-screen item of a RecyclerView is visible, and reports once
 * when the whole list leaves the screen. Registering the listener stores it and attaches one
 * scroll listener to the list and to its enclosing scrolling ancestors. Every scroll event then
 * re-runs the visibility check. The check reads the visible position range from the layout manager
 * and tests each item's on-screen rectangle. The list is held only through a weak reference, and a
 * flag remembers whether the last check saw it on screen.
 */
package lib.base.business.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewParent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.lang.ref.WeakReference
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.common.utils.dp

/**
 * 任意RecyclerView商品item曝光上报工具类
 */

class GoodsItemExposeUtils {

    constructor(){
        mIsRecyclerViewVisibleInLogic = true
    }

    constructor(isRecyclerViewVisibleInLogic: Boolean){
        mIsRecyclerViewVisibleInLogic = isRecyclerViewVisibleInLogic
    }

    /**
     * This is a minimum visible size in pixels; at density 3 it is 12px, so an item showing only
     * 10px of height is reported as not visible.
     */
    private var defaultMarginTop = 4f.dp()
    /**
     * This flag lets onParentViewInVisible fire once per change from visible to hidden, not on
     * every scroll.
     */
    private var mLastRecyclerViewVisible = false
    private var mWeakRCV: WeakReference<RecyclerView>? = null
    //是否在业务判断中，该RecyclerView是可见的
    private var mIsRecyclerViewVisibleInLogic = true

    private var onGoodsItemExposeListener: OnGoodsItemExposeListener? = null

    /**
     * The outer list and its listener are kept so that a later registration can first detach the
     * listener from the previous outer list.
     */
    private var mOuterRcv: WeakReference<RecyclerView>? = null
    private var mOuterScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * This merges per-span results into the smallest valid start and the largest end; starts
     * [-1,3,2] and ends [5,7,-1] give [2,7]. NO_POSITION is -1, so it never wins the maximum.
     */
    private fun findRange(startPos: IntArray, endPos: IntArray): IntArray {
        var start = startPos[0]
        var end = endPos[0]
        for (i in 1 until startPos.size) {
            if (startPos[i] != RecyclerView.NO_POSITION && (start == RecyclerView.NO_POSITION || start > startPos[i]))
                start = startPos[i]
        }
        for (i in 1 until endPos.size) {
            if (end < endPos[i])
                end = endPos[i]
        }
        return intArrayOf(start, end)
    }

    private fun findRangeGrid(manager: GridLayoutManager): IntArray {
        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
        return intArrayOf(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    private fun findRangeLinear(manager: LinearLayoutManager): IntArray {
        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
        return intArrayOf(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    private fun findRangeStaggeredGrid(manager: StaggeredGridLayoutManager): IntArray {
        // The manager writes one position per span, so both arrays are sized to the span count.
        val startPositions = IntArray(manager.spanCount)
        val endPositions = IntArray(manager.spanCount)
        manager.findFirstVisibleItemPositions(startPositions)
        manager.findLastVisibleItemPositions(endPositions)
        return findRange(startPositions, endPositions)
    }

    /**
     * Null views, which are not laid out, and views that are not VISIBLE get no callback at all.
     */
    private fun setCallbackForLogicVisibleView(item: View?, itemPosition: Int, orientation: Int) {
        if (item != null) {
            if (item.visibility == View.VISIBLE) {
                val rect = Rect()
                // This returns false when the item is fully clipped; otherwise rect holds only its
                // on-screen part.
                val isSelfVisible = item.getGlobalVisibleRect(rect)
                val isHeightVisible = rect.height() > defaultMarginTop
                val isWidthVisible = orientation == RecyclerView.HORIZONTAL && rect.width() > defaultMarginTop
                // 横向列表要求宽高都可见，其余只看高度
                val isVisible = if (orientation == RecyclerView.HORIZONTAL) {
                    isHeightVisible && isWidthVisible
                } else {
                    // The width flag is false for non-horizontal lists, so this reduces to the
                    // height test.
                    isHeightVisible || isWidthVisible
                }
                // A false business flag reports every checked item as not visible, whatever its
                // geometry.
                if (isSelfVisible && mIsRecyclerViewVisibleInLogic && isVisible) {
                    onGoodsItemExposeListener?.onItemViewVisible(true, itemPosition)
                } else {
                    onGoodsItemExposeListener?.onItemViewVisible(false, itemPosition)
                }
            }
        }
    }



    fun handleCurrentVisibleItems() {
        // The list counts as on screen only if it is VISIBLE and has a non-empty global rectangle;
        // otherwise the elvis branch runs.
        val recyclerView = mWeakRCV?.get().takeIf { it?.visibility == View.VISIBLE && it.getGlobalVisibleRect(Rect()) }

        recyclerView?.run {
            //RecyclerView可见
            mLastRecyclerViewVisible = true
            try {
                // For any other manager type, this default stays and only position 0 is checked,
                // with orientation -1, which uses the height rule.
                var rangeItem = intArrayOf(0, 0)
                val layoutManager = layoutManager
                var orientation = -1
                if (layoutManager != null) {
                    // GridLayoutManager must be matched before LinearLayoutManager, because it is
                    // a subclass of it.
                    when (layoutManager) {
                        is GridLayoutManager -> {
                            rangeItem = findRangeGrid(layoutManager)
                            orientation = layoutManager.orientation
                        }
                        is LinearLayoutManager -> {
                            rangeItem = findRangeLinear(layoutManager)
                            orientation = layoutManager.orientation
                        }
                        is StaggeredGridLayoutManager -> {
                            rangeItem = findRangeStaggeredGrid(layoutManager)
                            orientation = layoutManager.orientation
                        }
                    }
                } else {
                    // A null result sends control to the elvis branch, and the flag just set true
                    // makes it fire onParentViewInVisible.
                    return@run null
                }

                if (rangeItem[0] == RecyclerView.NO_POSITION || rangeItem[1] == RecyclerView.NO_POSITION) {
                    // The inline run makes this return exit the whole method, so the elvis branch
                    // does not run when nothing is laid out.
                    return
                } else {
                    // The range is inclusive, so [2,7] checks six positions.
                    for (index in rangeItem[0]..rangeItem[1]) {
                        setCallbackForLogicVisibleView(layoutManager.findViewByPosition(index), index, orientation)
                    }
                }
            } catch (e: Exception) {
                // Callbacks sent before the failure stand, and the error is not rethrown.
                e.printStackTrace()
            }
        } ?: run {
            if (mLastRecyclerViewVisible) {
                mLastRecyclerViewVisible = false
                onGoodsItemExposeListener?.onParentViewInVisible()
            }
        }
    }

    fun setIsRecyclerViewVisibleInLogic(mIsRecyclerViewVisibleInLogic: Boolean){
        // This takes effect at the next check only; no check is triggered here.
        this.mIsRecyclerViewVisibleInLogic = mIsRecyclerViewVisibleInLogic
    }

    fun setRecyclerItemExposeListener(recyclerView: RecyclerView?, listener: OnGoodsItemExposeListener?) {

        onGoodsItemExposeListener = listener

        recyclerView?.let { rcv ->
            val onScrollerListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    handleCurrentVisibleItems()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // These are all three RecyclerView scroll states, so every state change runs a
                    // check.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING
                        || newState == RecyclerView.SCROLL_STATE_IDLE) {
                        handleCurrentVisibleItems()
                    }
                }
            }

            rcv.addOnScrollListener(onScrollerListener)

            // This must be set before the ancestor walk, because the checks made during the walk
            // read it.
            mWeakRCV = WeakReference(rcv)

            // The walk climbs past MyConsecutiveScrollerLayout ancestors, registering with each of
            // them, and stops at the first enclosing RecyclerView.
            rcv.parent?.let { parent ->
                var currentParent: ViewParent? = parent
                while (currentParent != null) {
                    when (currentParent) {
                        is MyConsecutiveScrollerLayout -> {
                            handleCurrentVisibleItems()
                            currentParent.addOnScrollListener(rcv, onScrollerListener)
                            currentParent = currentParent.parent
                        }
                        is RecyclerView -> {
                            handleCurrentVisibleItems()
                            // This detaches the listener from the outer list recorded by the
                            // previous call before it is replaced.
                            mOuterScrollListener?.let { mOuterRcv?.get()?.removeOnScrollListener(it) }
                            currentParent.addOnScrollListener(onScrollerListener)
                            mOuterRcv = WeakReference(currentParent)
                            mOuterScrollListener = onScrollerListener
                            break
                        }
                        else -> {
                            currentParent = currentParent.parent
                        }
                    }
                }
            }

        } ?: run {
            // The listener above is still stored even when no list is given.
            LogEventUtils.network("setRecyclerItemExposeListener mRecyclerView is null!!")
        }
    }
}
