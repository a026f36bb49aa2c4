/*
 * Binds and handles taps on the child rows of the notice list, which use view type 1, the type the
 * adapter gives ItemNode. The description is always shown with its text, text colour and
 * background colour, while the sub description is hidden when blank. A tap opens the notice's
 * scheme.
 */
package lib.component.goods.page.goodsdetail.adapter.xiaolaba

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.utils.goBySchema
import lib.base.business.utils.showCMActTextView
import lib.component.goods.R

class ItemNodeProvider : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.goods_item_xiaolaba_content

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // The cast throws if any non-ItemNode is routed to type 1, so getItemType must keep that
        // mapping.
        val child = (data as ItemNode).xiaolaba
        helper.getView<TextView>(R.id.desc_goods_xiaolaba).let {
            it.showCMActTextView(
                child.desc,
                child.desc_color,
                child.desc_bg_color
            )
        }
        helper.getView<TextView>(R.id.sub_desc_goods_xiaolaba)?.let {
            // Visibility is set in both branches because a recycled row may come from an item with
            // or without a sub description.
            if (child.sub_desc.isNullOrBlank()) {
                it.visibility = View.GONE
            } else {
                it.showCMActTextView(
                    child.sub_desc,
                    child.sub_desc_color,
                    child.sub_desc_bg_color
                )
                it.visibility = View.VISIBLE
            }

        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val child = (data as ItemNode).xiaolaba
        child.scheme.goBySchema()
    }
}
