/*
 * Acts as a SmartRefreshLayout header that inflates a fixed layout and draws no pull animation of
 * its own. It keeps the RefreshKernel handed over in onInitialized and uses it in two places.
 * While a refresh is running, a fresh drag ends that refresh. On entering or leaving the
 * RefreshFinish state, it halts nested scrolling on the scrollable content. Most other header
 * callbacks are left empty.
 */
package lib.component.insta.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import lib.base.common.utils.LogUtils
import lib.component.insta.R

/**
 * Instagram - 关注详情 - 下拉刷新头部
 */
class InstaFollowDetailHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0), RefreshHeader {

    /**
     * Stays null until the layout calls onInitialized; before that, onMoving and onStateChanged do
     * nothing.
     */
    private var kernel: RefreshKernel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.insta_view_follow_info, this, true)
    }

    override fun getView(): View = this

    override fun isSupportHorizontalDrag(): Boolean = false

    /**
     * FixedFront keeps the header in a fixed position in front of the content rather than letting
     * it scroll with the drag.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.FixedFront

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    /**
     * Returning 0 asks the layout for no extra delay after the refresh finishes.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int = 0

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        this.kernel = kernel
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        LogUtils.log("InstaFollowDetailHeader onMoving[$isDragging]:$percent,$offset,$height,$maxDragHeight")
        // A new drag during an active refresh cancels it instead of stacking a second pull.
        if (kernel?.refreshLayout?.isRefreshing == true) {
            // Any drag with percent at or below 10 (ten times the header height) triggers
            // finishRefresh; a larger drag leaves the refresh running.
            if (isDragging && !(percent > 10)) {
                kernel?.refreshLayout?.finishRefresh()
            }
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Runs both on entering and on leaving RefreshFinish, so a fling started during the
        // collapse is stopped at both ends.
        if (oldState == RefreshState.RefreshFinish || newState == RefreshState.RefreshFinish) {
            kernel?.refreshContent?.scrollableView?.apply {
                dispatchNestedPreFling(0f, 0f)
                stopNestedScroll()
            }
        }
    }

    override fun setPrimaryColors(vararg colors: Int) {}
}
