/*
 * Shows an order summary as one flat list that mixes two row kinds, chosen by each entity's item
 * type. Type 1 is a shop header showing a name. Type 2 is a product row with image, name,
 * quantity, attributes and total price. Each row is filled from its OrderSummaryEntity when it
 * binds.
 */
package lib.component.cart.page.order.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.utils.str
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.component.cart.R
import lib.component.cart.entity.OrderSummaryEntity

class CartOrderSummaryAdapter : BaseMultiItemQuickAdapter<OrderSummaryEntity, BaseViewHolder>() {

    init {
        addItemType(1, R.layout.cart_shop_order_summary)
        addItemType(2, R.layout.cart_item_order_summary)
    }

    public override fun convert(holder: BaseViewHolder, item: OrderSummaryEntity) {
        when (holder.itemViewType) {
            1 -> {
                holder.setText(R.id.layout_cart_shop, item.name ?: "")
            }
            2 -> {
                // A type-2 entity with null data returns here, leaving the row's views unset.
                val cartSku = item.data ?: return
                holder.setText(R.id.tv_cart_good_name, item.name ?: "")
                // For example, a quantity of 3 displays "X3".
                holder.setText(R.id.quantity_cart_good, "X" + item.quantity)
                // Only the first image is loaded. A null or empty list skips loading entirely.
                cartSku.images?.takeIf { it.isNotEmpty() }?.get(0)?.let { url ->
                    ImageLoaderManager.getInstance().getImageLoader().loadImage(context,
                            GlideImageConfig.builder()
                                    .url(url)
                                    .imageView(holder.getView(R.id.img_cart_good))
                                    .build())
                }
                val attrView = holder.getView<TextView>(R.id.tv_cart_good_attrs)
                // The text is cleared before appending because recycled views keep earlier text.
                // Each attribute is added as "key:value ", so color and red become "color:red ".
                attrView.text = ""
                cartSku.attributes?.entrySet()?.forEach { entry ->
                    attrView.append(entry.key)
                    attrView.append(":")
                    attrView.append(entry.value.asString)
                    attrView.append(" ")
                }
                holder.setText(R.id.tv_cart_good_price, item.total_price.str())
            }
        }
    }
}
