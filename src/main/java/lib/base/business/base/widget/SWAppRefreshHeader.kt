/*
 * Implements a SmartRefreshLayout pull-down header as a centered LinearLayout holding one
 * LottieAnimationView, at least 60 dp tall. onStateChanged cancels the current animation and loads
 * the asset that matches the new state. onStartAnimator and the RefreshReleased state start
 * playback, and onFinish switches to a one-shot completion animation. The header moves with the
 * content (Translate style) and ignores horizontal drags, primary colors and move updates.
 */
package lib.base.business.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.util.SmartUtil
import lib.base.business.R
import lib.base.common.utils.LogUtils

class SWAppRefreshHeader
@JvmOverloads
        /**
         * 两个参数的构造函数
         */
constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0), RefreshHeader {
    private val mProgressView: LottieAnimationView

    /**
     * 返回"刷新""加载" View
     */
    override fun getView(): View {
        return this
    }

    /**
     * 返回最终视图拉伸方式
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
        mProgressView.playAnimation()
    }

    // The returned 500 is the delay in milliseconds the refresh layout waits before closing the
    // header, which leaves time for the completion animation to show.
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        mProgressView.cancelAnimation()
        // A repeat count of 0 makes the loaded animation play exactly once.
        mProgressView.setRepeatCount(0)
        mProgressView.setAnimation(R.raw.common_refresh_loaded)
        mProgressView.playAnimation()
        return 500
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}
    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * 初始化
     */
    override fun onInitialized(refreshKernel: RefreshKernel, height: Int, extendHeight: Int) {}

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, extendHeight: Int) {}

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {}

    /**
     * 设置主题颜色
     */
    override fun setPrimaryColors(vararg colors: Int) {}
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        LogUtils.log("SWAppRefreshHeader onStateChanged,old:[" + oldState + "],new[" + newState + "]")
        // Every state change first stops playback, so only the branches below, or a later
        // onStartAnimator, restart it.
        mProgressView.cancelAnimation()
        when (newState) {
            // When the header falls back from ReleaseToRefresh, the current asset is kept.
            // Otherwise it is rewound to frame 0 with the pre-refresh asset, set to play once.
            RefreshState.None, RefreshState.PullDownToRefresh -> if (oldState != RefreshState.ReleaseToRefresh) {
                mProgressView.setRepeatCount(0)
                mProgressView.setProgress(0f)
                mProgressView.getAnimation()
                mProgressView.setAnimation(R.raw.common_refresh_pre)
            }
            RefreshState.Refreshing -> {          //正在刷新
                // A repeat count of -1 loops the loading animation until onFinish cancels it.
                mProgressView.setRepeatCount(-1)
                mProgressView.setAnimation(R.raw.common_refresh_loading)
            }
            RefreshState.RefreshReleased -> {
                mProgressView.playAnimation()
            }
            else -> {}
        }
    }

    // The animation view is created here, so the non-null mProgressView is set before the refresh
    // layout can call any header callback.
    init {
        setGravity(Gravity.CENTER)
        mProgressView = LottieAnimationView(context)
        addView(mProgressView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // 初始化大小
        minimumHeight = SmartUtil.dp2px(60f)
    }
}
