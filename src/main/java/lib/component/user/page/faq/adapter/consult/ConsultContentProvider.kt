/*
 * Binds a consult content row as view type 1 and, on tap, opens the consult submission route with
 * the parent type's tag and the content's tag as first and second tags. It handles only
 * ConsultContentNode items and ignores any other node in both binding and clicks.
 */
package lib.component.user.page.faq.adapter.consult

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.commom.router.RouterUtils
import lib.component.user.R

class ConsultContentProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.user_item_consult_content

    override fun convert(holder: BaseViewHolder, data: BaseNode) {
        val item = data as? ConsultContentNode ?: return
        item.consultContent?.apply {
            holder.setText(R.id.tv_consult_content, tag)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val item = data as? ConsultContentNode ?: return
        // Both tags come from the node itself, so the parent type needs no lookup at click time.
        RouterUtils.getInstance().build("/user/faq/submit_consult")
            .withString("intent_ticket_first_tag", item.consultType.tag)
            .withString("intent_ticket_second_tag", item.consultContent.tag)
            .navigation()
    }
}
