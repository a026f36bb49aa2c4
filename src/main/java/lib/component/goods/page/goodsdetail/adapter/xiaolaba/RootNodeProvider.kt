/*
 * Binds the header row of each notice group, which uses view type 0 and is shown full span by the
 * adapter. It turns the arrow to match the node's expanded state. It loads the icon through the
 * injected image loader, or clears it when the icon is blank, and styles the title with its
 * colours. Tapping the header asks the adapter to expand or collapse the group at that position.
 */
package lib.component.goods.page.goodsdetail.adapter.xiaolaba

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import imageloader.ImageLoader
import lib.base.business.utils.showCMActTextView
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.component.goods.R

class RootNodeProvider(val imgLoader: ImageLoader) : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.goods_item_xiaolaba_title

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val parent = (data as RootNode)
        val child = parent.xiaolaba
        helper.getViewOrNull<ImageView>(R.id.arrow_goods_xiaolaba)?.let {
            // 90 degrees marks an expanded group and 0 a collapsed one.
            if (parent.isExpanded) {
                it.rotation = 90f
            } else {
                it.rotation = 0f
            }
        }

        if (!child.icon.isNullOrBlank()) {
            val iconView = helper.getView<ImageView>(R.id.icon_goods_xiaolaba)
            imgLoader.loadImage(
                iconView.context,
                GlideImageConfig.builder()
                    .url(child.icon)
                    .imageView(iconView)
                    .build()
            )
        } else {
            // Clearing the drawable stops a recycled view from keeping the previous group's icon.
            helper.getView<ImageView>(R.id.icon_goods_xiaolaba).setImageDrawable(null)
        }
        helper.getView<TextView>(R.id.title_goods_xiaolaba).let {
            it.showCMActTextView(
                child.title,
                child.title_color,
                child.title_bg_color
            )
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // The !! throws if the provider has no adapter attached.
        getAdapter()!!.let {
            it.expandOrCollapse(position, false)
        }
    }
}
