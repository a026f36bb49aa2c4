/*
 * Binds a list of OrderFee rows to the fee item layout, writing each row's name and fee strings
 * straight into the row's two text views.
 */
package lib.component.user.page.order.detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.component.user.R

class UserOrderFeeAdapter : BaseQuickAdapter<OrderFee, BaseViewHolder>(R.layout.user_item_order_detail_fee, null) {

    override fun convert(helper: BaseViewHolder, data: OrderFee) {
        helper.setText(R.id.tv_name, data.name)
        helper.setText(R.id.tv_fee, data.fee)
    }
}
