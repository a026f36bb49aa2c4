/*
 * Shows similar goods as fixed-width cards, in a normal or big layout chosen at construction, and
 * opens the goods page for a tapped card. GoodsItemUtils fills each row, and an optional
 * similarity score badge is added. Each exposed card builds its log point from the wrapped item
 * and its request id. Clicks pass through throttle before they reach the handler.
 */
package lib.component.insta.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList

import lib.base.business.base.adapter.LogExposeAdapter
import lib.base.business.utils.item.GoodsItemUtils
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.utils.LogUtils
import lib.base.common.utils.df
import lib.base.common.utils.throttle
import lib.common.datasource.entity.old.insta.InstaSimilarItem
import lib.component.insta.R

import org.json.JSONObject

/**
 * 相似货品adapter
 */
class InstaItemAdapter(
    private val itemWidth: Int,
    isBigStyle: Boolean = false,
    fragmentCtx: String? = null,
    isExpose: Boolean = true,
) : LogExposeAdapter<InstaSimilarItem, BaseViewHolder>(
    if (isBigStyle) R.layout.insta_item_related_products_big else R.layout.insta_item_related_products,
    ArrayList(),
    fragmentCtx,
    isExpose
), LoadMoreModule {

    init {
        // Navigation needs both a wrapped item and a non-blank spu_id; if either is missing, an
        // error is logged instead. The request id and banner activity ids are attached only when
        // present, and the tapped position is passed as item_position.
        setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            val item = adapter.getItemOrNull(position) as? InstaSimilarItem ?: return@OnItemClickListener
            item.item?.let { realItem ->
                (realItem.spu_id?.takeIf { it.isNotBlank() }?.let {
                    IntentUtils
                        .onItemWithPre(spuId = it, itemTitle = realItem.title, itemPrimaryImg = realItem.primary_image)
                        .withInt("item_position", position)
                        .apply {
                            item.req_uuid?.takeIf { it.isNotBlank() }?.let {
                                withString("req_uuid", it)
                            }
                            bannerIds?.activity_ids?.takeIf { it.isNotEmpty() }?.let {
                                withParcelable("intent_banner_activity_ids", bannerIds)
                            }
                        }.navigation()
                } ?: run { LogUtils.e("InstaItemAdapter onItemClick itemId is Null") }).let { }
            } ?: run { LogUtils.e("InstaItemAdapter onItemClick getItem is Null") }
        }.throttle())
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The width is applied once for each created holder, not on each bind, so every card built
        // here gets itemWidth. Layouts without wrap_similar_item are left as they are.
        val holder = super.onCreateDefViewHolder(parent, viewType)
        holder.getViewOrNull<View>(R.id.wrap_similar_item)?.apply {
            val layoutParams = this.layoutParams
            if (layoutParams != null) {
                layoutParams.width = itemWidth
                this.layoutParams = layoutParams
            }
        }
        return holder
    }

    override fun createLogPoint(pos: Int, similarItem: InstaSimilarItem): JSONObject? {
        // A null wrapped item yields no log point.
        return similarItem.item?.run {
            GoodsItemUtils.createCommonItemLogPoint(pos, similarItem.req_uuid, this, pageSourceStr, null)
        }
    }

    override fun convert(holder: BaseViewHolder, similarItem: InstaSimilarItem) {
        super.convert(holder, similarItem)
        similarItem.item?.let { realItem ->
            GoodsItemUtils.convertCommon(holder, realItem)
        }
        holder.getViewOrNull<TextView>(R.id.tv_goods_item_similar)?.apply {
            similarItem.score?.let {
                // The score is scaled by 100 before df formats it, so 0.87 becomes 87.0 and then
                // gets a '%' appended; a null score hides the badge.
                text = (it.toDouble() * 100).df() + '%'
                visibility = View.VISIBLE
            } ?: run {
                visibility = View.GONE
            }
        }
    }
}
