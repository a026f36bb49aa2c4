// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which no reachable registry
// serves: an adapter whose rows take their layout from each item's itemType, and the
// section adapter on top of it (header rows from SectionEntity.isHeader).
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(0, data) {
    private val layouts = SparseIntArray()

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutId = layouts.get(viewType, 0)
        require(layoutId != 0) { "ViewType: $viewType found layoutResId，please use addItemType() first!" }
        return createBaseViewHolder(parent, layoutId)
    }

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }
}

abstract class BaseSectionQuickAdapter<T : SectionEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes sectionHeadResId: Int,
    @LayoutRes layoutResId: Int = 0,
    data: MutableList<T>? = null
) : BaseMultiItemQuickAdapter<T, VH>(data) {
    init {
        addItemType(SectionEntity.HEADER_TYPE, sectionHeadResId)
        addItemType(SectionEntity.NORMAL_TYPE, layoutResId)
    }

    protected abstract fun convertHeader(helper: VH, item: T)

    protected open fun convertHeader(helper: VH, item: T, payloads: List<Any>) {}

    override fun isFixedViewType(type: Int): Boolean =
        super.isFixedViewType(type) || type == SectionEntity.HEADER_TYPE

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == SectionEntity.HEADER_TYPE) convertHeader(holder, getItem(position - headerLayoutCount))
        else super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) onBindViewHolder(holder, position)
        else if (holder.itemViewType == SectionEntity.HEADER_TYPE) convertHeader(holder, getItem(position - headerLayoutCount), payloads)
        else super.onBindViewHolder(holder, position, payloads)
    }
}
