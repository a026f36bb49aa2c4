package lib.component.user.page.faq.adapter.consult

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

import lib.common.datasource.entity.news.user.faq.ConsultType

/**
 * A question type with its questions as children; it starts collapsed and opens on a tap.
 */
class ConsultTypeNode(
    val consultType: ConsultType,
    override val childNode: MutableList<BaseNode>?
) : BaseExpandNode() {
    init {
        isExpanded = false
    }
}
