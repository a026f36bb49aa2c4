/*
 * Binds a consult type header row as view type 0 and toggles its expansion on tap. Binding turns
 * the arrow to match the node's expanded state, loads the type's icon through the shared image
 * loader, and fills the title and subtitle from the type's tag and description. A tap collapses an
 * open header, or expands a closed one while collapsing any other, so only one type's contents
 * stay open.
 */
package lib.component.user.page.faq.adapter.consult

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.component.user.R

class ConsultTypeProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.user_item_consult_type

    override fun convert(holder: BaseViewHolder, data: BaseNode) {
        val item = data as? ConsultTypeNode ?: return
        holder.getView<ImageView>(R.id.arrow_consult_type).apply {
            // For example, an expanded node gets 90 degrees and a collapsed one 0, and each rebind
            // after a toggle resets it.
            rotation = if (item.isExpanded) 90f else 0f
        }
        ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
            .url(item.consultType.icon_url)
            .imageView(holder.getView<ImageView>(R.id.icon_consult_type))
            .build())
        holder.setText(R.id.title_consult_type, item.consultType.tag)
        holder.setText(R.id.subtitle_consult_type, item.consultType.desc)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // Only the expanded flag is needed here, so the cast is to BaseExpandNode rather than
        // ConsultTypeNode.
        val item = data as? BaseExpandNode ?: return
        if (item.isExpanded) {
            // Both branches pass false for animation, so the list changes at once.
            getAdapter()?.collapse(position, false)
        } else {
            getAdapter()?.expandAndCollapseOther(position, animate = false)
        }
    }
}
