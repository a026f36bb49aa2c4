/*
 * Leaf node wrapping one marketing notice item; childNode is null, so it never has children.
 */
package lib.component.goods.page.goodsdetail.adapter.xiaolaba

import com.chad.library.adapter.base.entity.node.BaseNode
import lib.common.datasource.entity.news.DetailPageMarketingNoticeItem

class ItemNode(val xiaolaba: DetailPageMarketingNoticeItem) : BaseNode() {

    override val childNode: MutableList<BaseNode>?
        get() = null
}
