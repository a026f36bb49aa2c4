/*
 * Bottom popup that lists order summary rows in a vertical RecyclerView, with its views bound in
 * onCreate. The update method replaces the adapter's whole list with the rows passed in. Tapping
 * either the label or the close view dismisses the popup.
 */
package lib.component.cart.page.order

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.old.user.Prices
import lib.component.cart.R
import lib.component.cart.entity.OrderSummaryEntity
import lib.component.cart.page.order.adapter.CartOrderSummaryAdapter

class OrderSummaryContent(private val mContext: Context):BottomPopupView(mContext) {
    private var rcvOrderSummary: RecyclerView? = null
    /**
     * Lives as long as the popup, and each update call replaces all of its rows.
     */
    private val mAdpater = CartOrderSummaryAdapter()

    override fun getImplLayoutId(): Int {
        return R.layout.cart_pop_order_summary_v1
    }

    /**
     * Height is capped at 75% of XPopupUtils.getAppHeight(context); for 2000 that gives 1500.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getAppHeight(context) * 0.75f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        rcvOrderSummary = findViewById(R.id.rcv_order_summary)
        rcvOrderSummary?.let { it.adapter = mAdpater }
        rcvOrderSummary?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        findViewById<TextView>(R.id.label_order_summary)?.let {

            // Sets the label text from a string resource, overriding whatever the layout declares.
            it.text = context.getString(R.string.dp_nav_product)
        }
        findViewById<View>(R.id.label_order_summary).setSingleClickListener {
            dismiss()
        }
        findViewById<View>(R.id.close_order_summary).setSingleClickListener {
            dismiss()
        }
    }

    /**
     * The owning dialog calls this from its beforeShow callback, so the rows are refreshed every
     * time the popup opens.
     */
    fun update(prices: Prices?, orderSummaryList: List<OrderSummaryEntity>) {
        mAdpater.setList(orderSummaryList)
        orderSummaryList.forEach {
            // Type 2 marks product rows; type 1 rows are mall headers inserted by
            // OrderSummarySubscriber.
            if (it.itemType == 2) {
                val quantity = it.quantity
                val amount = it.total_price?.v?.toDoubleOrNull()
            }
        }
    }



}
