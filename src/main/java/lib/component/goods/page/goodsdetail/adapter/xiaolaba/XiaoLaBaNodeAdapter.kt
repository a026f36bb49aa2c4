/*
 * Shows a collapsible list of notice groups. It registers one provider per node kind and maps each
 * node to the view type that provider declares.
 */
package lib.component.goods.page.goodsdetail.adapter.xiaolaba

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import imageloader.ImageLoader

class XiaoLaBaNodeAdapter(imgLoader: ImageLoader) : BaseNodeAdapter() {

    init {
        // The types returned by getItemType must match these providers' itemViewType values.
        addFullSpanNodeProvider(RootNodeProvider(imgLoader))
        addNodeProvider(ItemNodeProvider())
        addFooterNodeProvider(RootFooterProvider())
        addFooterNodeProvider(RootEmptyFooterProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        return when {
            // For example, the list [Root, Item, Footer, Root, Item, Footer] gives types 0, 1, 2,
            // 0, 1, -1, so only the final footer, matched to the last entry by equality, uses the
            // empty footer layout.
            node is RootNode -> 0
            node is ItemNode -> 1
            node is RootFooterNode && node != data.last() -> 2
            else -> -1
        }
    }
}
