/*
 * Leaf node that pairs a consult content with its parent consult type, so a tap can carry both
 * tags.
 */
package lib.component.user.page.faq.adapter.consult

import com.chad.library.adapter.base.entity.node.BaseNode

import lib.common.datasource.entity.news.user.faq.ConsultContent
import lib.common.datasource.entity.news.user.faq.ConsultType

class ConsultContentNode(
    val consultType: ConsultType,
    val consultContent: ConsultContent
) : BaseNode() {
    /**
     * Returning null marks this node as a leaf with no children.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null
}
