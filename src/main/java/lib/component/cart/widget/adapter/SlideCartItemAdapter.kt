/*
 * Binds CartItem entries into the cart strip's item layout. Each row loads its SKU image through
 * the app's image loader and shows a price-drop badge only when the drop value parses to a number
 * above zero. Row clicks go to CartUtils with the item and its position. setViewMore appends a
 * fixed-width "view more" footer and routes its click to the caller's listener.
 */
package lib.component.cart.widget.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.base.business.utils.str
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.dp
import lib.common.datasource.entity.news.cart.CartItem
import lib.component.cart.R
import lib.component.cart.utils.CartUtils

class SlideCartItemAdapter :
    BaseQuickAdapter<CartItem, BaseViewHolder>(R.layout.cart_view_banner_element_cart_item) {

    /**
     * Handles row clicks for this adapter.
     */
    private var cartHelper = CartUtils()

    init {
        setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItemOrNull(position) as? CartItem
            if (item != null) {
                cartHelper.onAdapterItemClick(data = item, itemPosition = position)
            }
        }
    }

    fun setViewMore(listener: View.OnClickListener? = null) {
        View.inflate(context, R.layout.cart_item_slide_cart_view_more, null).apply {
            // The footer is 90dp wide and matches the strip's height.
            layoutParams = ViewGroup.MarginLayoutParams(90f.dp(), -1).also { it.setMargins(0, 0, 0, 0) }
            // Index 0 with orientation 0 (LinearLayout.HORIZONTAL) lays out the footer beside the
            // items in the horizontal list.
            setFooterView(this, 0, 0)
        }
        footerLayout?.setOnClickListener(listener)
    }

    public override fun convert(holder: BaseViewHolder, item: CartItem) {

        item.sku_image?.let {
            ImageLoaderManager.getAppComponent().imageLoader.loadImage(
                context,
                GlideImageConfig
                    .builder()
                    .url(it)
                    .imageView(holder.getView(R.id.img_cart_good))
                    .build()
            )
        }

        val dropPriceCV = holder.getViewOrNull<View>(R.id.layout_cart_good_price_drop)
        val priceDropTv = holder.getViewOrNull<TextView>(R.id.tv_cart_good_tips)

        // The badge requires a positive number; for example "12.5" shows it, while "0",
        // non-numeric text or a missing price_drop takes the else branch.
        item.price_drop?.v?.toDoubleOrNull()
            ?.let { it.takeIf { it > 0 } }
            ?.let {
                priceDropTv?.text = item.price_drop.str()
                dropPriceCV?.visibility = View.VISIBLE
            }
            ?: let {
                // Clears text left from a recycled holder; INVISIBLE keeps the badge's space, so
                // row heights stay equal.
                priceDropTv?.text = ""
                dropPriceCV?.visibility = View.INVISIBLE
            }
    }
}
