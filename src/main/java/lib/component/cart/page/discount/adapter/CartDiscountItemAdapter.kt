/*
 * Shows recommended items in a list that loads more pages, with throttled taps. Tapping a row
 * opens the item page, and tapping its add-to-cart button opens an AddToCartDialog for the item's
 * spu id. That dialog is created only when the adapter is attached to a RecyclerView whose context
 * is a SimpleActivity; until then, add-to-cart taps do nothing. Each row also shows a saving tip
 * computed from the values given to initMaxDiscount, and this tip is cached in the tip view's tag.
 */
package lib.component.cart.page.discount.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.base.adapter.LogExposeAdapter
import lib.base.business.base.dialog.AddToCartDialog
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.item.GoodsItemUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.str
import lib.base.common.base.SimpleActivity
import lib.base.common.utils.throttle
import lib.common.datasource.entity.news.item.Price
import lib.common.datasource.entity.news.item.RecommendItem
import lib.component.cart.R
import org.json.JSONException
import org.json.JSONObject

class CartDiscountItemAdapter(
    val listener: AddToCartDialog.OnAddToCartDialogStatusListener,
) :
    LogExposeAdapter<RecommendItem, BaseViewHolder>(R.layout.cart_item_cart_discount, mutableListOf(), null, true), LoadMoreModule {
    private var mGoodsSelectDialog: AddToCartDialog? = null
    private var max_discount_percentage: Int? = null
    private var max_discount_price: Price? = null

    init {
        // Asks for the next page once the list is within 10 items of its end, instead of waiting
        // for the last row.
        loadMoreModule.preLoadNumber = 10
        // Rows with no item do nothing; page_source is added to the navigation only when
        // pageSourceStr is not blank.
        setOnItemClickListener(OnItemClickListener { _, _, position ->
            getItemOrNull(position)?.also { recommendItem ->
                (recommendItem.item)?.also { item ->
                    IntentUtils.onItemWithPre(item.spu_id, item.title, item.primary_image, item.sku_id)
                        .withInt("item_position", position)
                        .apply { if (pageSourceStr.isNotBlank()) withString("page_source", pageSourceStr) }.navigation()

                }
            }
        }.throttle())
        // The button's id must be registered here, or the child click listener below never
        // receives its taps.
        addChildClickViewIds(R.id.cm_item_add_to_cart)
        setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            getItemOrNull(position)?.also { recommendItem ->
                (recommendItem.item)?.also { item ->
                    if (view.id == R.id.cm_item_add_to_cart) {
                        // Items without an spu id ignore the button, since the dialog is opened by
                        // spu id.
                        item.spu_id?.also { spuId ->
                            GoodsItemUtils.log_add_to_cart_click(item, pageSourceStr)
                            // Extra data is bound before show so the dialog can report the row
                            // position, page source, request uuid and sku id.
                            mGoodsSelectDialog?.bindExtraData(
                                AddToCartDialog.ExtraData(
                                    position = position,
                                    pageSource = pageSourceStr,
                                    reqUuid = recommendItem.req_uuid,
                                    skuId = item.sku_id,
                                )
                            )
                            mGoodsSelectDialog?.show(spuId)
                        }
                    }
                }
            }
        }.throttle())
    }

    // A positive fixed max discount wins; otherwise the saving is derived from the percentage of the display price.
    private fun getMaxDiscountTips(displayPrice: Price?): String {
        max_discount_price?.also { price_ ->
            val price_amount = price_.v?.toDoubleOrNull()
            // A zero, negative or unparsable fixed price falls through to the percentage path.
            if (price_amount != null && price_amount > 0) {
                return price_.str()
            }
        }

        // Example: percentage 20 with a display price value of "5000" gives 20 / 100 * 5000 / 100
        // = 10.0. A missing percentage or an unparsable price gives 0.0, which is still formatted.
        val percentage_amount = displayPrice?.v?.toDoubleOrNull()?.let { price_amount ->
            max_discount_percentage?.let { it.toDouble() / 100 * price_amount / 100 }
        } ?: 0.0
        // Only a negative percentage gives a negative amount, and then the tip text is empty.
        return if (percentage_amount >= 0) displayPrice.str(percentage_amount) else ""
    }

    /**
     * Should be called before rows are bound: a cached tip is reused for the same item object, so
     * later changes do not reach rows that already hold a tip.
     */
    fun initMaxDiscount(max_discount_percentage: Int?, max_discount_price: Price?) {
        this.max_discount_percentage = max_discount_percentage
        this.max_discount_price = max_discount_price
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (context as? SimpleActivity)?.let {
            // The dialog is built here because it needs the activity; it forwards its status to
            // the listener given to the constructor.
            mGoodsSelectDialog = AddToCartDialog(it).apply {
                setListener(listener)
            }
        }
    }

    @Throws(JSONException::class)
    override fun createLogPoint(pos: Int, item: RecommendItem): JSONObject? {
        // Rows without an item produce no log point.
        return item.item?.let {
            GoodsItemUtils.createCommonItemLogPoint(pos, item.req_uuid, it, pageSourceStr, metadatas)
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecommendItem) {
        // Rows without an item skip all binding, including the base class's convert.
        val cmItem = item.item ?: return
        super.convert(holder, item)
        GoodsItemUtils.convertCommon(holder, cmItem)
        holder.getViewOrNull<TextView>(R.id.cm_item_discount_tips)?.apply {
            val showPrompt = GwUtils.isShowCartDiscountItemPrompt()
            visibility = if (showPrompt) View.VISIBLE else View.GONE
            // The tip is cached in the view's tag with the item it was computed for, and computed
            // again while it is blank or the row shows another item. The text is set even when
            // the view is hidden.
            var tagText = (tag as? Pair<*, *>)?.takeIf { it.first === cmItem }?.second as? String
            if (tagText.isNullOrBlank()) {
                tagText = getMaxDiscountTips(cmItem.display_info?.display_price)
                tag = cmItem to tagText
            }
            // Example: a 10.0 saving becomes the saving label followed by the formatted amount
            // after one space.
            text = this@CartDiscountItemAdapter.context.getString(R.string.cart_discount_saving) + " $tagText"
        }
    }
}
