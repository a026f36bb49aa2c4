// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which no reachable registry
// serves: the load-more module. An adapter that implements LoadMoreModule gets one; its footer
// asks for the next page when the list is bound near its end.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

interface LoadMoreModule {
    fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule =
        BaseLoadMoreModule(baseQuickAdapter)
}

open class BaseLoadMoreModule(private val baseQuickAdapter: BaseQuickAdapter<*, *>) {
    private var listener: OnLoadMoreListener? = null
    private var isLoadEndMoreGone = false

    var loadMoreView: BaseLoadMoreView = SimpleLoadMoreView()
    var loadMoreStatus = LoadMoreStatus.Complete
        private set
    /** How many items before the end binding starts the next load. */
    var preLoadNumber = 1
        set(value) { if (value > 1) field = value }
    var isEnableLoadMore = false
        set(value) {
            val had = hasLoadMoreView()
            field = value
            val has = hasLoadMoreView()
            if (had && !has) baseQuickAdapter.notifyItemRemoved(loadMoreViewPosition)
            else if (!had && has) {
                loadMoreStatus = LoadMoreStatus.Complete
                baseQuickAdapter.notifyItemInserted(loadMoreViewPosition)
            }
        }

    val loadMoreViewPosition: Int
        get() {
            if (baseQuickAdapter.hasEmptyView()) return -1
            return baseQuickAdapter.headerLayoutCount + baseQuickAdapter.data.size + baseQuickAdapter.footerLayoutCount
        }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        this.listener = listener
        isEnableLoadMore = true
    }

    fun hasLoadMoreView(): Boolean {
        if (listener == null || !isEnableLoadMore) return false
        if (loadMoreStatus == LoadMoreStatus.End && isLoadEndMoreGone) return false
        return baseQuickAdapter.data.isNotEmpty()
    }

    fun loadMoreComplete() {
        if (!hasLoadMoreView()) return
        loadMoreStatus = LoadMoreStatus.Complete
        baseQuickAdapter.notifyItemChanged(loadMoreViewPosition)
    }

    @JvmOverloads
    fun loadMoreEnd(gone: Boolean = false) {
        if (!hasLoadMoreView()) return
        isLoadEndMoreGone = gone
        loadMoreStatus = LoadMoreStatus.End
        if (gone) baseQuickAdapter.notifyItemRemoved(loadMoreViewPosition)
        else baseQuickAdapter.notifyItemChanged(loadMoreViewPosition)
    }

    fun loadMoreFail() {
        if (!hasLoadMoreView()) return
        loadMoreStatus = LoadMoreStatus.Fail
        baseQuickAdapter.notifyItemChanged(loadMoreViewPosition)
    }

    /** Shows the spinner and asks the listener for the next page (a tap on the failure line). */
    fun loadMoreToLoading() {
        if (loadMoreStatus == LoadMoreStatus.Loading) return
        loadMoreStatus = LoadMoreStatus.Loading
        baseQuickAdapter.notifyItemChanged(loadMoreViewPosition)
        listener?.onLoadMore()
    }

    internal fun setupViewHolder(viewHolder: BaseViewHolder) {
        viewHolder.itemView.setOnClickListener {
            if (loadMoreStatus == LoadMoreStatus.Fail) loadMoreToLoading()
        }
    }

    /** Called while binding: a position within preLoadNumber of the end starts the next load. */
    internal fun autoLoadMore(position: Int) {
        if (!hasLoadMoreView() || loadMoreStatus != LoadMoreStatus.Complete) return
        if (position < baseQuickAdapter.itemCount - preLoadNumber) return
        loadMoreStatus = LoadMoreStatus.Loading
        val post = { listener?.onLoadMore(); Unit }
        baseQuickAdapter.recyclerViewOrNull?.post(post) ?: post()
    }

    /** A new list starts paging again. */
    internal fun reset() {
        if (listener != null) {
            isEnableLoadMore = true
            isLoadEndMoreGone = false
            loadMoreStatus = LoadMoreStatus.Complete
        }
    }
}
