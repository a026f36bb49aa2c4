package lib.component.goods.page.goodsdetail

import lib.base.business.base.widget.RoundTextView
import lib.common.datasource.entity.news.item.CMItemDetailWrap
import lib.component.goods.R
import lib.component.goods.page.goodsdetail.adapter.BuyTogetherAdapter

/**
 * Keeps the buy-together button in step with the ticked items: it adds them to the cart, and asks
 * for a choice while none is ticked.
 */
class ShowBuyTogetherAdapterListener(
    private val button: RoundTextView,
    private val activity: GoodsDetailActivity
) : BuyTogetherAdapter.OnSelectChangeListener {

    override fun onSelectChange(selectedItems: List<CMItemDetailWrap>) {
        button.isEnabled = selectedItems.isNotEmpty()
        button.text = if (selectedItems.isEmpty()) {
            activity.getString(R.string.buy_together_no_choose)
        } else {
            activity.getString(R.string.buy_together_choose) + " (${selectedItems.sumOf { it.quantity }})"
        }
    }
}
