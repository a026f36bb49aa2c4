// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which no reachable registry
// serves: the load-more status and footer views. The default footer is built in code.
package com.chad.library.adapter.base.loadmore

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

enum class LoadMoreStatus { Complete, Loading, Fail, End }

abstract class BaseLoadMoreView {
    abstract fun getRootView(parent: ViewGroup): View
    abstract fun getLoadingView(holder: BaseViewHolder): View
    abstract fun getLoadComplete(holder: BaseViewHolder): View
    abstract fun getLoadEndView(holder: BaseViewHolder): View
    abstract fun getLoadFailView(holder: BaseViewHolder): View

    /** Shows the one part of the footer that matches the status. */
    open fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus) {
        fun show(view: View, on: Boolean) { view.visibility = if (on) View.VISIBLE else View.GONE }
        show(getLoadingView(holder), loadMoreStatus == LoadMoreStatus.Loading)
        show(getLoadComplete(holder), loadMoreStatus == LoadMoreStatus.Complete)
        show(getLoadFailView(holder), loadMoreStatus == LoadMoreStatus.Fail)
        show(getLoadEndView(holder), loadMoreStatus == LoadMoreStatus.End)
    }
}

/** The default footer: a spinner while loading, a retry line on failure, an end line. */
class SimpleLoadMoreView : BaseLoadMoreView() {
    /**
     * The library inflates its own layout resource and finds the four parts by view id. This stub
     * builds the footer in code and finds the parts by tag, so its texts and size are the ones set
     * here. A custom BaseLoadMoreView is unaffected.
     */
    override fun getRootView(parent: ViewGroup): View {
        val ctx = parent.context
        val height = (40 * ctx.resources.displayMetrics.density).toInt()
        fun text(tag: String, value: String) = TextView(ctx).apply {
            this.tag = tag
            text = value
            gravity = Gravity.CENTER
        }
        return FrameLayout(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            addView(LinearLayout(ctx).apply {
                tag = "loading"
                gravity = Gravity.CENTER
                addView(ProgressBar(ctx), LinearLayout.LayoutParams(height / 2, height / 2))
                addView(text("", "Loading…"))
            }, FrameLayout.LayoutParams(-1, -1))
            addView(text("complete", ""), FrameLayout.LayoutParams(-1, -1))
            addView(text("fail", "Loading failed, tap to retry"), FrameLayout.LayoutParams(-1, -1))
            addView(text("end", "No more data"), FrameLayout.LayoutParams(-1, -1))
        }
    }

    override fun getLoadingView(holder: BaseViewHolder): View = holder.itemView.findViewWithTag("loading")
    override fun getLoadComplete(holder: BaseViewHolder): View = holder.itemView.findViewWithTag("complete")
    override fun getLoadEndView(holder: BaseViewHolder): View = holder.itemView.findViewWithTag("end")
    override fun getLoadFailView(holder: BaseViewHolder): View = holder.itemView.findViewWithTag("fail")
}
