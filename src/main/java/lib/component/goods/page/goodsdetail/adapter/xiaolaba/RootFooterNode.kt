package lib.component.goods.page.goodsdetail.adapter.xiaolaba

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Footer node under each expanded notice; it has no children and is drawn by RootFooterProvider.
 */
class RootFooterNode : BaseNode() {

    override val childNode: MutableList<BaseNode>?
        get() = null
}
