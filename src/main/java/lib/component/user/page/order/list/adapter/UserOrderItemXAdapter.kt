/*
 * Shows an order entry as a thumbnail only. UserOrderPackageAdapter uses it for horizontal rows
 * when a package has more than one entry in list mode. The rounded-corner transformation is built
 * once the adapter attaches to its RecyclerView, and convert passes it to the injected image
 * loader with the item's primary image URL.
 */
package lib.component.user.page.order.list.adapter

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import imageloader.ImageLoader

import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.common.datasource.entity.old.shoppingcart.OrderEntry
import lib.component.user.R

class UserOrderItemXAdapter(private val mImageLoader: ImageLoader) : BaseQuickAdapter<OrderEntry, BaseViewHolder>(R.layout.user_item_order_items, null) {

    /**
     * Stays null until onAttachedToRecyclerView runs, because it needs the context to read the
     * corner dimension.
     */
    private var imgTransformation: RoundedCornersTransformation? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val corners = context.resources.getDimension(lib.base.business.R.dimen.common_view_corner8)  //圆角

        // The dimension is a float in pixels and is truncated to whole pixels for the
        // transformation.
        imgTransformation = RoundedCornersTransformation(corners.toInt(), 0)
    }


    override fun convert(helper: BaseViewHolder, item: OrderEntry) {
        val li: GlideImageConfig = GlideImageConfig.builder()
            .url(item.item?.primary_image)
            .imageView(helper.getView(R.id.iv))
            .transformation(imgTransformation)
            .build()
        mImageLoader.loadImage(context, li)
    }
}
