/*
 * Each row's tick lives on its CMItemDetailWrap, so selectedItems is recomputed from data on every
 * read. Checkbox and SKU-line taps go to the child-click listener, and other taps go to the item
 * listener. Every path that can change the bundle then reports selectedItems.
 */
package lib.component.goods.page.goodsdetail.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.base.adapter.LogExposeAdapter
import lib.base.business.utils.item.GoodsItemUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.str
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.news.item.CMItemDetailWrap
import lib.component.goods.R
import lib.component.goods.page.goodsdetail.dialog.BuyTogetherDialog
import org.json.JSONObject

/**
 * The detail page's buy-together row: each item with its chosen SKU, quantity and price. Items that
 * allow_drop can be ticked into the bundle; the SKU line opens BuyTogetherDialog to change SKU and
 * quantity; the rest of a row opens the item. Every change hands the ticked items to the listener.
 */
class BuyTogetherAdapter(details: List<CMItemDetailWrap>, private val listener: OnSelectChangeListener) :
    LogExposeAdapter<CMItemDetailWrap, BaseViewHolder>(R.layout.goods_item_buy_together, details.toMutableList()) {

    /**
     * Called once at construction, then after each tick toggle and each confirmed SKU change.
     */
    interface OnSelectChangeListener {
        fun onSelectChange(selectedItems: List<CMItemDetailWrap>)
    }

    /** The items ticked into the bundle, in the row's order. */
    val selectedItems: List<CMItemDetailWrap> get() = data.filter { it.is_selected }

    /**
     * Made on the first SKU tap and reused for later ones.
     */
    private var skuDialog: BuyTogetherDialog? = null

    init {
        addChildClickViewIds(R.id.check_buy_together, R.id.sku_buy_together)
        setOnItemChildClickListener { _, view, position ->
            val wrap = data[position]
            if (view.id == R.id.sku_buy_together) {
                (skuDialog ?: BuyTogetherDialog(view.context, object : BuyTogetherDialog.IBuyTogetherListener {
                    override fun onConfirm(itemDetailWrap: CMItemDetailWrap) {
                        // The row is found from the confirmed item, not the tapped position; index
                        // 2 under one header refreshes adapter position 3.
                        notifyItemChanged(data.indexOf(itemDetailWrap) + headerLayoutCount)
                        listener.onSelectChange(selectedItems)
                    }
                }).also { skuDialog = it }).show(wrap)
            } else if (wrap.allow_drop) {
                // Without allow_drop a checkbox tap does nothing, so such items keep the tick they
                // came with.
                wrap.is_selected = !wrap.is_selected
                notifyItemChanged(position + headerLayoutCount)
                listener.onSelectChange(selectedItems)
            }
        }
        setOnItemClickListener { _, _, position ->
            val wrap = data[position]
            // Opens the item on this row's chosen SKU; page_source is added only when it is not
            // blank.
            IntentUtils.onItemWithPre(wrap.detail.spu?.spu_id, wrap.detail.spu?.title, wrap.detail.spu?.primary_image, wrap.selected_sku.sku_id)
                .apply { if (pageSourceStr.isNotBlank()) withString("page_source", pageSourceStr) }
                .navigation()
        }
        // Reports the starting selection, so the button matches items that arrive already ticked.
        listener.onSelectChange(selectedItems)
    }

    override fun createLogPoint(pos: Int, item: CMItemDetailWrap): JSONObject? =
        item.detail.spu?.let { GoodsItemUtils.createCommonItemLogPoint(pos, item.req_uuid, it, pageSourceStr, metadatas) }

    override fun convert(holder: BaseViewHolder, item: CMItemDetailWrap) {
        super.convert(holder, item)
        val sku = item.selected_sku
        // Only primitive attribute values are joined, in the attributes object's order, so values
        // Red and M with quantity 2 read "Red, M x2"; no attributes leave just " x2".
        val attributes = sku.attributes?.entrySet()?.filter { it.value.isJsonPrimitive }?.joinToString(", ") { it.value.asString }.orEmpty()
        holder.setText(R.id.title_buy_together, item.detail.spu?.title)
            .setText(R.id.sku_buy_together, "$attributes x${item.quantity}")
            .setText(R.id.price_buy_together, sku.sku_display_info?.display_price.str())
        // Set on every bind, as a recycled view would keep the previous row's state.
        holder.getView<CheckBox>(R.id.check_buy_together).apply {
            isChecked = item.is_selected
            isEnabled = item.allow_drop
        }
        // Shows the SKU's first image, or the item's primary image when the SKU has no images.
        ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig.builder()
            .url(sku.images?.firstOrNull() ?: item.detail.spu?.primary_image)
            .imageView(holder.getView(R.id.img_buy_together))
            .build())
    }
}
