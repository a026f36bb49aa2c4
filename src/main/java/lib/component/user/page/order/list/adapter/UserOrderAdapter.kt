/*
 * Binds each Order to one list row showing its number, an item count summed over every entry of
 * every package, the total price, a nested vertical list of its packages and a buy-again button.
 * Tapping the row opens the order detail route with the order id. Each bind creates a new
 * UserOrderPackageAdapter that carries the order id, so package rows can open logistics for that
 * order. LoadMoreModule adds the base adapter's load-more paging.
 */
package lib.component.user.page.order.list.adapter

import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.base.business.utils.scheme.IntentUtils
import lib.base.business.utils.str
import lib.base.business.utils.scheme.SchemeAddress
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.old.user.Order
import lib.component.user.R

class UserOrderAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.user_item_order, null), LoadMoreModule {
    init {
        // The position indexes the adapter's own data list, so the order id always comes from the
        // row that was tapped.
        setOnItemClickListener { adapter, view, position ->
            RouterUtils.getInstance()
                .build("/user/order_detail")
                .withString("intent_order_id", data[position].id)
                .navigation()
        }
    }

    override fun convert(helper: BaseViewHolder, data: Order) {
        helper.getView<TextView>(R.id.tv_orderNo).text = "${context.getString(R.string.order_list_page_order_number)} ${data.id}"
        val tv_itemNum = helper.getView<TextView>(R.id.tv_itemNum)
        // The total quantity is cached in the view's tag, with the order it was summed for
        val keyedTag = (tv_itemNum.getTag() as? Pair<*, *>)?.takeIf { it.first === data }?.second as? Int
        if (keyedTag != null) {
            tv_itemNum.text = "$keyedTag ${context.getString(R.string.order_detail_order_logistics8)}"
        } else {
            var overallQty = 0
            data.packages?.forEach { pkg ->
                pkg.entries?.forEach {
                    // A null quantity counts as 0; for example, entries 2 and null in one package
                    // and 3 in another give 5.
                    overallQty += it.quantity ?: 0
                }
            }
            // Storing the order alongside the sum lets the identity check above reject a stale tag
            // from a different order.
            tv_itemNum.setTag(data to overallQty)
            tv_itemNum.text = "$overallQty ${context.getString(R.string.order_detail_order_logistics8)}"
        }
        helper.getView<TextView>(R.id.tv_price).text = data.prices?.total?.str()

        val rcv_package = helper.getView<RecyclerView>(R.id.rcv_package)
        rcv_package.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A new package adapter is built on every bind, so packages from a previously bound order
        // never carry over.
        val adapter = UserOrderPackageAdapter(data.id)
        rcv_package.adapter = adapter
        // A null or empty package list leaves the new adapter empty.
        data.packages?.takeIf { it.isNotEmpty() }?.apply {
            adapter.setList(this)
        }

        helper.getView<View>(R.id.btn_buyAgain).setOnClickListener {
            // The URI is the scheme, then payment_order/, then the order id. If onPlaceOrder
            // returns null, the safe call means the tap does nothing.
            IntentUtils.onPlaceOrder(Uri.parse("${SchemeAddress.SCHEME}payment_order/" + data.id))?.navigation()
        }
    }
}
