// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which no reachable registry
// serves: the tree nodes of BaseNodeAdapter.
package com.chad.library.adapter.base.entity.node

abstract class BaseNode {
    /** The children, or null for a leaf. */
    abstract val childNode: MutableList<BaseNode>?
}

abstract class BaseExpandNode : BaseNode() {
    open var isExpanded = true
}

/** A node that is followed by a footer node in the flat list. */
interface NodeFooterImp {
    val footerNode: BaseNode?
}
