/*
 * Shows an order entry as a detail row with its title, rounded image, quantity as "x" followed by
 * the count, and a SKU line built from its attribute values. UserOrderPackageAdapter picks it for
 * single-entry packages and for every package in order-detail mode. The corner transformation is
 * created on attach, as in the thumbnail adapter, and reused for every bind.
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

class UserOrderItemYAdapter(private val mImageLoader: ImageLoader) : BaseQuickAdapter<OrderEntry, BaseViewHolder>(R.layout.user_item_order_detail_items, null) {

    /**
     * Set in onAttachedToRecyclerView from the shared corner dimension and passed to every image
     * load.
     */
    private var imgTransformation: RoundedCornersTransformation? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val corners = context.resources.getDimension(lib.base.business.R.dimen.common_view_corner8)  //圆角

        imgTransformation = RoundedCornersTransformation(corners.toInt(), 0)
    }


    override fun convert(helper: BaseViewHolder, data: OrderEntry) {
        helper.setText(R.id.tv_item, data.item?.title.toString())

        val li: GlideImageConfig = GlideImageConfig.builder()
            .url(data.item?.primary_image)
            .imageView(helper.getView(R.id.iv_item))
            .transformation(imgTransformation)
            .build()
        mImageLoader.loadImage(context, li)

        helper.setText(R.id.tv_item_num, "x${data.quantity}")
        // Each value is followed by one space, so values Red and XL give "Red XL ". A null or
        // empty attribute list skips setText entirely.
        data.spec?.attributeList?.takeIf { it.isNotEmpty() }?.apply {
            var text = ""
            forEach {
                text += "${it.value} "
            }
            helper.setText(R.id.tv_item_sku, text)
        }
    }
}
