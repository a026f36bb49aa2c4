/*
 * Binds a list of orders. Each row shows the order number, status, total item quantity, thumbnails
 * of the entries' primary images, total price and a divider. Derived values are cached in view
 * tags. The number view's tag holds the id of the order the row last showed, and it is set at the
 * end of convert. While that id matches the item, the quantity and image list stored in the other
 * views' tags are reused instead of being walked again.
 */
package lib.component.user.page.faq.adapter

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.base.widget.EmptyLoadMoreView
import lib.base.business.utils.str
import lib.common.datasource.entity.old.user.Order
import lib.component.user.R

class UserRelatedOrderAdapter :
    BaseQuickAdapter<Order, BaseViewHolder>(R.layout.user_item_related_order), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.layout_related_order)
    }

    /**
     * Load-more uses EmptyLoadMoreView as its footer view.
     */
    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter).apply {
            loadMoreView = EmptyLoadMoreView()
        }
    }

    override fun convert(holder: BaseViewHolder, item: Order) {
        // 订单No
        val orderNo = holder.getView<TextView>(R.id.no_related_order)
        orderNo.text = "${context.getString(R.string.order_list_page_order_number)} ${item.id}"
        // 订单状态
        holder.getView<TextView>(R.id.status_related_order).text = item.status
        // 订单数量
        holder.getView<TextView>(R.id.count_related_order).let {
            // 复用缓存数据
            val count = (it.tag as? Int)?.let { countTag ->
                if (orderNo.tag == item.id) countTag else null
            }?.apply { it.text = "$this ${context.getString(R.string.order_detail_order_logistics8)}" }
            // On a cache miss (a new row or a different order), the quantities of every entry in
            // every package are summed, with null counted as 0; entries of 2 and 3 give 5.
            if (count == null) {
                var quantity = 0
                item.packages?.forEach { orderPackage ->
                    orderPackage.entries?.forEach { orderEntry ->
                        quantity += (orderEntry.quantity ?: 0).toInt()
                    }
                }
                // Stored so that the next bind of the same order can skip the loop.
                it.tag = quantity
                it.text = "$quantity ${context.getString(R.string.order_detail_order_logistics8)}"
            }
        }
        // 订单商品图片
        holder.getView<RecyclerView>(R.id.items_related_order).let {
            // 复用缓存数据
            (it.tag as? List<String>)?.let { sourceData ->
                if (orderNo.tag == item.id) sourceData else null
            }?.run {
                (it.adapter as? UserRelatedOrderItemsAdapter)?.setList(this)
            } ?: run {
                // Collects the non-blank primary image URLs from every entry of every package, in
                // order.
                val sourceData = mutableListOf<String>()
                item.packages?.forEach { orderPackage ->
                    orderPackage.entries?.forEach { orderEntry ->
                        orderEntry.item?.primary_image?.let { url ->
                            url?.run {
                                if (isNotBlank())
                                    sourceData.add(this)
                            }
                        }
                    }
                }
                // A single tap on the thumbnail strip is forwarded to the row's performClick, so
                // the strip does not swallow taps meant for the row.
                val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapUp(e: MotionEvent?): Boolean {
                        holder.itemView.performClick()
                        return false
                    }
                })
                // The adapter is still null only on the first miss for this view, so the touch
                // listener is added once rather than on each rebind.
                if (it.adapter == null) it.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                    override fun onInterceptTouchEvent(
                        rv: RecyclerView,
                        e: MotionEvent
                    ): Boolean {
                        return gestureDetector.onTouchEvent(e)
                    }
                })
                // Each cache miss sets a fresh inner adapter; the cached path instead reuses the
                // existing one through setList.
                val itemAdapter = UserRelatedOrderItemsAdapter()
                it.adapter = itemAdapter
                itemAdapter.setList(sourceData)
                it.tag = sourceData
            }
        }
        // 订单金额
        holder.getView<TextView>(R.id.price_related_order).text =
            item.prices?.total?.str()
        // 隐藏分割线
        if (holder.bindingAdapterPosition == 0) {
            // The first bound position hides the divider; every other row shows it.
            holder.getView<View>(R.id.divider_related_order).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.divider_related_order).visibility = View.VISIBLE
        }
        // 保存数据供下次使用
        orderNo.tag = item.id
    }
}
