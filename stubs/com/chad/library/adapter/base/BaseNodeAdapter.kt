// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which no reachable registry
// serves: a provider adapter over a tree of BaseNode. The data list holds the nodes
// flattened: each node, then (when expanded) its children, then its footer node.
package com.chad.library.adapter.base

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.NodeFooterImp
import com.chad.library.adapter.base.provider.BaseNodeProvider

abstract class BaseNodeAdapter @JvmOverloads constructor(nodeList: MutableList<BaseNode>? = null) :
    BaseProviderMultiAdapter<BaseNode>(null) {

    private val fullSpanNodeTypeSet = HashSet<Int>()

    init {
        if (!nodeList.isNullOrEmpty()) data.addAll(flatData(nodeList))
    }

    fun addNodeProvider(provider: BaseNodeProvider) {
        addItemProvider(provider)
    }

    /** A provider whose rows take a whole row of a grid. */
    fun addFullSpanNodeProvider(provider: BaseNodeProvider) {
        fullSpanNodeTypeSet.add(provider.itemViewType)
        addItemProvider(provider)
    }

    fun addFooterNodeProvider(provider: BaseNodeProvider) {
        addFullSpanNodeProvider(provider)
    }

    override fun isFixedViewType(type: Int): Boolean = super.isFixedViewType(type) || fullSpanNodeTypeSet.contains(type)

    /**
     * Only setList flattens the nodes here; the library's adapter also flattens in setNewInstance
     * and addData.
     */
    override fun setList(list: Collection<BaseNode>?) {
        super.setList(flatData(list ?: arrayListOf()))
    }

    private fun flatData(list: Collection<BaseNode>, isExpanded: Boolean? = null): MutableList<BaseNode> {
        val newList = ArrayList<BaseNode>()
        for (element in list) {
            newList.add(element)
            if (element is BaseExpandNode) {
                if (isExpanded == true || element.isExpanded) {
                    element.childNode?.takeIf { it.isNotEmpty() }?.let { newList.addAll(flatData(it, isExpanded)) }
                }
                isExpanded?.let { element.isExpanded = it }
            } else {
                element.childNode?.takeIf { it.isNotEmpty() }?.let { newList.addAll(flatData(it, isExpanded)) }
            }
            if (element is NodeFooterImp) element.footerNode?.let { newList.add(it) }
        }
        return newList
    }

    @JvmOverloads
    fun expand(position: Int, animate: Boolean = true): Int {
        val node = data[position] as? BaseExpandNode ?: return 0
        if (node.isExpanded) return 0
        node.isExpanded = true
        val items = flatData(node.childNode ?: arrayListOf())
        data.addAll(position + 1, items)
        // animate is ignored here and in collapse; in the library, a false animate gives
        // notifyDataSetChanged instead of these item-level notifications.
        notifyItemChanged(position + headerLayoutCount)
        notifyItemRangeInserted(position + 1 + headerLayoutCount, items.size)
        return items.size
    }

    @JvmOverloads
    fun collapse(position: Int, animate: Boolean = true): Int {
        val node = data[position] as? BaseExpandNode ?: return 0
        if (!node.isExpanded) return 0
        // Counts the rows that the children fill now, before the node closes.
        val count = flatData(node.childNode ?: arrayListOf()).size
        node.isExpanded = false
        repeat(count) { data.removeAt(position + 1) }
        notifyItemChanged(position + headerLayoutCount)
        notifyItemRangeRemoved(position + 1 + headerLayoutCount, count)
        return count
    }

    @JvmOverloads
    fun expandOrCollapse(position: Int, animate: Boolean = true): Int {
        val node = data[position] as? BaseExpandNode ?: return 0
        return if (node.isExpanded) collapse(position, animate) else expand(position, animate)
    }

    /** Expands the node and collapses its expanded siblings. */
    @JvmOverloads
    fun expandAndCollapseOther(position: Int, animate: Boolean = true) {
        val node = data[position]
        expand(position, animate)
        val siblings = findParentNode(node)?.childNode ?: data.filter { findParentNode(it) == null }
        for (sibling in siblings.toList()) {
            if (sibling === node || sibling !is BaseExpandNode || !sibling.isExpanded) continue
            val index = data.indexOfFirst { it === sibling }
            if (index >= 0) collapse(index, animate)
        }
    }

    private fun findParentNode(node: BaseNode): BaseNode? {
        val index = data.indexOfFirst { it === node }
        for (i in index - 1 downTo 0) {
            if (data[i].childNode?.any { it === node } == true) return data[i]
        }
        return null
    }
}
