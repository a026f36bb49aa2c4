/*
 * Expandable group node for one notice: its only child is an ItemNode built from the same notice,
 * and it reports a RootFooterNode as its footer.
 */
package lib.component.goods.page.goodsdetail.adapter.xiaolaba

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.NodeFooterImp
import lib.common.datasource.entity.news.DetailPageMarketingNoticeItem

class RootNode(val xiaolaba: DetailPageMarketingNoticeItem) : BaseExpandNode(), NodeFooterImp {

    private var items: MutableList<BaseNode>? = mutableListOf<BaseNode>(ItemNode(xiaolaba))

    override val childNode: MutableList<BaseNode>?
        get() = items

    /**
     * A new RootFooterNode is created on each read.
     */
    override val footerNode: BaseNode?
        get() = RootFooterNode()
}
