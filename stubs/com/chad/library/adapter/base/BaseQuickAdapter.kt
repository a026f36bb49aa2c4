// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which no reachable registry
// serves: the adapter base on top of the real RecyclerView. It holds the data list, binds each
// item through convert(holder, item), keeps one header and one footer container, an empty view
// and the load-more footer, and hands item and child clicks to the listeners.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    companion object {
        const val HEADER_VIEW = 0x10000111
        const val LOAD_MORE_VIEW = 0x10000222
        const val FOOTER_VIEW = 0x10000333
        const val EMPTY_VIEW = 0x10000555
    }

    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    private var mHeaderLayout: LinearLayout? = null
    private var mFooterLayout: LinearLayout? = null
    private var mEmptyLayout: FrameLayout? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()
    private var mRecyclerView: RecyclerView? = null
    private var mLoadMoreModule: BaseLoadMoreModule? = null

    init {
        if (this is LoadMoreModule) mLoadMoreModule = addLoadMoreModule(this)
    }

    val loadMoreModule: BaseLoadMoreModule
        get() = checkNotNull(mLoadMoreModule) { "Please first implements LoadMoreModule" }

    var recyclerView: RecyclerView
        get() = checkNotNull(mRecyclerView) { "Please get it after onAttachedToRecyclerView()" }
        internal set(value) { mRecyclerView = value }

    val recyclerViewOrNull: RecyclerView? get() = mRecyclerView

    val context: Context get() = recyclerView.context

    val headerLayout: LinearLayout? get() = mHeaderLayout
    val footerLayout: LinearLayout? get() = mFooterLayout
    val headerLayoutCount: Int get() = if (hasHeaderLayout()) 1 else 0
    val footerLayoutCount: Int get() = if (hasFooterLayout()) 1 else 0

    protected abstract fun convert(holder: VH, item: T)

    /** Partial rebind with payloads; the default does nothing. */
    protected open fun convert(holder: VH, item: T, payloads: List<Any>) {}

    // ---- item types and holders

    protected open fun getDefItemCount(): Int = data.size

    protected open fun getDefItemViewType(position: Int): Int = super.getItemViewType(position)

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, layoutResId)

    /**
     * The library builds the VH class named in the adapter's type arguments by reflection. This
     * stub always ends in a plain BaseViewHolder cast to VH, so an adapter that declares its own
     * holder class fails with a ClassCastException wherever its code uses the holder as that
     * class.
     */
    protected open fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): VH =
        createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    /** Every holder here is a plain BaseViewHolder. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    protected open fun onItemViewHolderCreated(viewHolder: VH, viewType: Int) {}

    protected open fun isFixedViewType(type: Int): Boolean =
        type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOAD_MORE_VIEW

    /**
     * The library can also count the header and footer next to the empty view when its
     * header-with-empty and footer-with-empty switches are on. This stub has no such switches and
     * shows the empty view alone, as the library does by default.
     */
    override fun getItemCount(): Int {
        if (hasEmptyView()) return 1
        val loadMore = if (mLoadMoreModule?.hasLoadMoreView() == true) 1 else 0
        return headerLayoutCount + getDefItemCount() + footerLayoutCount + loadMore
    }

    override fun getItemViewType(position: Int): Int {
        if (hasEmptyView()) return EMPTY_VIEW
        val hasHeader = hasHeaderLayout()
        if (hasHeader && position == 0) return HEADER_VIEW
        val adjPosition = if (hasHeader) position - 1 else position
        val dataSize = data.size
        return if (adjPosition < dataSize) getDefItemViewType(adjPosition)
        else if (adjPosition - dataSize < footerLayoutCount) FOOTER_VIEW
        else LOAD_MORE_VIEW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        fun container(layout: ViewGroup): VH {
            (layout.parent as? ViewGroup)?.removeView(layout)
            return createBaseViewHolder(layout)
        }
        return when (viewType) {
            HEADER_VIEW -> container(mHeaderLayout!!)
            FOOTER_VIEW -> container(mFooterLayout!!)
            EMPTY_VIEW -> container(mEmptyLayout!!)
            LOAD_MORE_VIEW -> createBaseViewHolder(loadMoreModule.loadMoreView.getRootView(parent))
                .also { loadMoreModule.setupViewHolder(it) }
            else -> onCreateDefViewHolder(parent, viewType).also {
                bindViewClickListener(it, viewType)
                onItemViewHolderCreated(it, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        mLoadMoreModule?.autoLoadMore(position)
        when (holder.itemViewType) {
            LOAD_MORE_VIEW -> loadMoreModule.loadMoreView.convert(holder, position, loadMoreModule.loadMoreStatus)
            HEADER_VIEW, FOOTER_VIEW, EMPTY_VIEW -> {}
            else -> convert(holder, getItem(position - headerLayoutCount))
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        mLoadMoreModule?.autoLoadMore(position)
        when (holder.itemViewType) {
            LOAD_MORE_VIEW -> loadMoreModule.loadMoreView.convert(holder, position, loadMoreModule.loadMoreStatus)
            HEADER_VIEW, FOOTER_VIEW, EMPTY_VIEW -> {}
            else -> convert(holder, getItem(position - headerLayoutCount), payloads)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
        // Header, footer, empty and load-more rows take a whole row of a grid.
        (recyclerView.layoutManager as? GridLayoutManager)?.let { manager ->
            val defSpanSizeLookup = manager.spanSizeLookup
            // The library's lookup also lets a header or footer flow as a single span, and it can
            // take a span lookup set on the adapter. This stub only gives fixed rows the full span
            // count and otherwise defers to the manager's previous lookup.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (isFixedViewType(getItemViewType(position))) manager.spanCount
                    else defSpanSizeLookup.getSpanSize(position)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mRecyclerView = null
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        // When animation is enabled, the library also runs its item-appearance animation for the
        // other rows here. The stub only marks fixed rows as full-span in a staggered grid.
        if (isFixedViewType(holder.itemViewType)) {
            (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        }
    }

    // ---- clicks

    protected open fun bindViewClickListener(viewHolder: VH, viewType: Int) {
        // Only item and child clicks are bound. The library also binds item long-click and child
        // long-click listeners here, which this stub lacks.
        mOnItemClickListener?.let {
            viewHolder.itemView.setOnClickListener { v ->
                val position = viewHolder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                setOnItemClick(v, position - headerLayoutCount)
            }
        }
        mOnItemChildClickListener?.let {
            for (id in childClickViewIds) {
                viewHolder.itemView.findViewById<View>(id)?.let { childView ->
                    if (!childView.isClickable) childView.isClickable = true
                    childView.setOnClickListener { v ->
                        val position = viewHolder.bindingAdapterPosition
                        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                        setOnItemChildClick(v, position - headerLayoutCount)
                    }
                }
            }
        }
    }

    protected open fun setOnItemClick(v: View, position: Int) {
        mOnItemClickListener?.onItemClick(this, v, position)
    }

    protected open fun setOnItemChildClick(v: View, position: Int) {
        mOnItemChildClickListener?.onItemChildClick(this, v, position)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun getOnItemClickListener(): OnItemClickListener? = mOnItemClickListener

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        mOnItemChildClickListener = listener
    }

    fun getOnItemChildClickListener(): OnItemChildClickListener? = mOnItemChildClickListener

    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun getChildClickViewIds(): LinkedHashSet<Int> = childClickViewIds

    // ---- header, footer and empty view

    fun hasHeaderLayout(): Boolean = (mHeaderLayout?.childCount ?: 0) > 0
    fun hasFooterLayout(): Boolean = (mFooterLayout?.childCount ?: 0) > 0

    private fun newLinearLayout(view: View, orientation: Int) = LinearLayout(view.context).apply {
        this.orientation = orientation
        layoutParams = if (orientation == LinearLayout.VERTICAL)
            RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        else RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @JvmOverloads
    fun addHeaderView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): Int {
        val layout = mHeaderLayout ?: newLinearLayout(view, orientation).also { mHeaderLayout = it }
        (view.parent as? ViewGroup)?.removeView(view)
        val childCount = layout.childCount
        val at = if (index < 0 || index > childCount) childCount else index
        layout.addView(view, at)
        // While the empty view is showing, the library by default keeps the header out of the list
        // and sends no insert notice. This stub notifies an insert at 0 even though the item count
        // stays 1.
        if (layout.childCount == 1) notifyItemInserted(0)
        return at
    }

    @JvmOverloads
    fun setHeaderView(view: View, index: Int = 0, orientation: Int = LinearLayout.VERTICAL): Int {
        val layout = mHeaderLayout
        return if (layout == null || layout.childCount <= index) addHeaderView(view, index, orientation)
        else {
            layout.removeViewAt(index)
            (view.parent as? ViewGroup)?.removeView(view)
            layout.addView(view, index)
            index
        }
    }

    fun removeAllHeaderView() {
        if (!hasHeaderLayout()) return
        mHeaderLayout?.removeAllViews()
        // In the same case the library sends no removal notice while the empty view is showing.
        // This stub removes position 0 whenever a header was present.
        notifyItemRemoved(0)
    }

    @JvmOverloads
    fun addFooterView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): Int {
        val layout = mFooterLayout ?: newLinearLayout(view, orientation).also { mFooterLayout = it }
        (view.parent as? ViewGroup)?.removeView(view)
        val childCount = layout.childCount
        val at = if (index < 0 || index > childCount) childCount else index
        layout.addView(view, at)
        if (layout.childCount == 1 && !hasEmptyView()) notifyItemInserted(headerLayoutCount + data.size)
        return at
    }

    @JvmOverloads
    fun setFooterView(view: View, index: Int = 0, orientation: Int = LinearLayout.VERTICAL): Int {
        val layout = mFooterLayout
        return if (layout == null || layout.childCount <= index) addFooterView(view, index, orientation)
        else {
            layout.removeViewAt(index)
            (view.parent as? ViewGroup)?.removeView(view)
            layout.addView(view, index)
            index
        }
    }

    fun setEmptyView(emptyView: View) {
        val old = itemCount
        val layout = mEmptyLayout ?: FrameLayout(emptyView.context).also { mEmptyLayout = it }
        // The layout's params carry its view holder once it is in the list: size them, keep them.
        (layout.layoutParams ?: RecyclerView.LayoutParams(0, 0).also { layout.layoutParams = it }).apply {
            width = emptyView.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
            height = emptyView.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        }
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        layout.removeAllViews()
        layout.addView(emptyView)
        if (hasEmptyView() && old != 1) notifyDataSetChanged()
    }

    fun setEmptyView(@LayoutRes layoutResId: Int) {
        recyclerViewOrNull?.let {
            setEmptyView(LayoutInflater.from(it.context).inflate(layoutResId, it, false))
        }
    }

    fun removeEmptyView() {
        val had = hasEmptyView()
        mEmptyLayout?.removeAllViews()
        if (had) notifyDataSetChanged()
    }

    fun hasEmptyView(): Boolean = (mEmptyLayout?.childCount ?: 0) > 0 && data.isEmpty()

    // ---- data

    open fun getItem(position: Int): T = data[position]

    open fun getItemOrNull(position: Int): T? = data.getOrNull(position)

    open fun getItemPosition(item: T?): Int = if (item != null && data.isNotEmpty()) data.indexOf(item) else -1

    /** Takes the given list itself as the data. */
    open fun setNewInstance(list: MutableList<T>?) {
        if (list === data) return
        data = list ?: arrayListOf()
        mLoadMoreModule?.reset()
        notifyDataSetChanged()
    }

    /** Replaces the data with a copy of the given items. */
    open fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            if (!list.isNullOrEmpty()) data.addAll(list)
        } else if (!list.isNullOrEmpty()) {
            val copy = ArrayList(list)
            data.clear()
            data.addAll(copy)
        } else data.clear()
        mLoadMoreModule?.reset()
        notifyDataSetChanged()
    }

    open fun setData(index: Int, data: T) {
        if (index >= this.data.size) return
        this.data[index] = data
        notifyItemChanged(index + headerLayoutCount)
    }

    open fun addData(data: T) {
        this.data.add(data)
        notifyItemInserted(this.data.size + headerLayoutCount)
        compatibilityDataSizeChanged(1)
    }

    open fun addData(position: Int, data: T) {
        this.data.add(position, data)
        notifyItemInserted(position + headerLayoutCount)
        compatibilityDataSizeChanged(1)
    }

    open fun addData(newData: Collection<T>) {
        this.data.addAll(newData)
        notifyItemRangeInserted(this.data.size - newData.size + headerLayoutCount, newData.size)
        compatibilityDataSizeChanged(newData.size)
    }

    open fun addData(position: Int, newData: Collection<T>) {
        this.data.addAll(position, newData)
        notifyItemRangeInserted(position + headerLayoutCount, newData.size)
        compatibilityDataSizeChanged(newData.size)
    }

    open fun removeAt(position: Int) {
        if (position >= data.size) return
        data.removeAt(position)
        val internalPosition = position + headerLayoutCount
        notifyItemRemoved(internalPosition)
        compatibilityDataSizeChanged(0)
        notifyItemRangeChanged(internalPosition, data.size - internalPosition)
    }

    open fun remove(data: T) {
        val index = this.data.indexOf(data)
        if (index == -1) return
        removeAt(index)
    }

    /** When the data count equals the change, the rows around it (empty view) are redrawn too. */
    protected fun compatibilityDataSizeChanged(size: Int) {
        if (data.size == size) notifyDataSetChanged()
    }

    /** The view with the id in the row at the adapter position, if that row is laid out. */
    fun getViewByPosition(position: Int, @IdRes viewId: Int): View? {
        val recyclerView = mRecyclerView ?: return null
        val holder = recyclerView.findViewHolderForLayoutPosition(position) as? BaseViewHolder ?: return null
        return holder.getViewOrNull(viewId)
    }
}
