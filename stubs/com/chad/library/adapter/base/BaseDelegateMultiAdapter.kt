// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which no reachable registry
// serves: an adapter whose row types and layouts come from a BaseMultiTypeDelegate.
package com.chad.library.adapter.base

import android.view.ViewGroup
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseDelegateMultiAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(0, data) {
    private var mMultiTypeDelegate: BaseMultiTypeDelegate<T>? = null

    fun setMultiTypeDelegate(multiTypeDelegate: BaseMultiTypeDelegate<T>) {
        mMultiTypeDelegate = multiTypeDelegate
    }

    fun getMultiTypeDelegate(): BaseMultiTypeDelegate<T>? = mMultiTypeDelegate

    override fun getDefItemViewType(position: Int): Int =
        checkNotNull(mMultiTypeDelegate) { "Please use setMultiTypeDelegate first!" }.getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, checkNotNull(mMultiTypeDelegate) { "Please use setMultiTypeDelegate first!" }.getLayoutId(viewType))
}
