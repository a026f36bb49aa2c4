/*
 * Lists recommended goods in the goods detail header, where each row is either a product card or a
 * view-more entry. A RecommendItem whose inner item has a blank spu_id is the view-more entry on
 * every path: convert shows the view-more container, onItemClick calls the listener set through
 * setListener, and createLogPoint returns null so no exposure log is built. Other items show
 * price, struck-through original price, image and atmosphere, and a tap opens the goods page.
 */
package lib.component.goods.page.goodsdetail.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.base.adapter.LogExposeAdapter
import lib.base.business.utils.item.GoodsItemUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.str
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.DataTransUtils
import lib.common.datasource.entity.news.item.RecommendItem
import lib.component.goods.R
import lib.component.goods.page.goodsdetail.listener.OnClickToShopListener
import org.json.JSONObject

class GoodsDetailHeaderRecommendAdapter(
) : LogExposeAdapter<RecommendItem, BaseViewHolder>(R.layout.goods_item_detail_header, mutableListOf()),
    OnItemClickListener {

    init {
        // Registers the adapter itself as the click handler, so every row tap arrives in
        // onItemClick.
        setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A non-RecommendItem entry or a null inner item gives a null item, and a null spu_id
        // counts as blank, so such rows take the view-more branch.
        val item = (adapter.data[position] as? RecommendItem)?.item
        if (item?.spu_id.isNullOrBlank()) {
            // Does nothing if setListener was never called or was given null.
            recommendViewMoreClickListener?.onClick(view)
        } else {
            IntentUtils.onItemWithPre(
                item?.spu_id,
                item?.title,
                item?.primary_image
            )
                .withInt("item_position", position)
                .apply {
                    // page_source is only added when non-blank, while item_position is always the
                    // tapped adapter position.
                    if (pageSourceStr.isNotBlank()) {
                        withString("page_source", pageSourceStr)
                    }
                }
                .navigation()
        }
    }

    private var recommendViewMoreClickListener: OnClickToShopListener? = null

    fun setListener(recommendViewMoreClickListener: OnClickToShopListener?) {
        this.recommendViewMoreClickListener = recommendViewMoreClickListener
    }

    override fun createLogPoint(pos: Int, item: RecommendItem): JSONObject? {
        val cmItem = item.item ?: return null
        // View-more entries and entries without an inner item get no exposure log point.
        if (cmItem.spu_id.isNullOrBlank()) {
            return null
        }
        return GoodsItemUtils.createCommonItemLogPoint(
            pos,
            item.req_uuid,
            cmItem,
            pageSourceStr,
            metadatas
        )
    }

    override fun convert(holder: BaseViewHolder, item: RecommendItem) {

        // Entries with no inner item are not bound at all.
        val it = item.item ?: return

        if (it.spu_id.isNullOrBlank()) {

            // Both containers are set in each branch because a holder can be recycled between
            // view-more and goods rows.
            holder.setVisible(R.id.view_more_goods_item, true)
            holder.setVisible(R.id.constraint_goods_item, false)
            return
        } else {
            holder.setVisible(R.id.view_more_goods_item, false)
            holder.setVisible(R.id.constraint_goods_item, true)
        }
        // The parent's convert runs only for goods rows, after the visibility switch.
        super.convert(holder, item)

        holder.getViewOrNull<TextView>(R.id.cm_item_price)?.let { pirceView ->
            pirceView.text = (it.display_info?.display_price).str()
        }

        holder.getViewOrNull<TextView>(R.id.cm_item_origin_price)?.let { originPriceView ->
            val price = DataTransUtils.toNormalPrice(it.display_info?.display_original_price?.v)
            // 原价不小于0才显示
            if (price >= 0) {
                // A price of 0 still shows. INVISIBLE rather than GONE keeps the view's space in
                // the layout, and the strike-through flag is OR-ed in so the other paint flags
                // stay set.
                originPriceView.visibility = View.VISIBLE
                originPriceView.text = (it.display_info?.display_original_price).str()
                // 添加删除线
                originPriceView.paintFlags = originPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                originPriceView.visibility = View.INVISIBLE
            }
        }

        //图片
        val imageView: ImageView = holder.getView(lib.base.business.R.id.cm_item_primary_img)
        // Loads the primary image through the shared image loader, using a Glide config bound to
        // this ImageView.
        ImageLoaderManager.getInstance().getImageLoader().loadImage(
            imageView.context,
            GlideImageConfig.builder()
                .url(it.primary_image)
                .imageView(imageView)
                .build()
        )

        GoodsItemUtils.convertHeadAtmosphere(holder, it)
    }
}
