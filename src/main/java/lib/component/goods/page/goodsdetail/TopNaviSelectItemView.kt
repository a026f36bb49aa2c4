package lib.component.goods.page.goodsdetail

import android.view.View
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.component.goods.R

/**
 * A tab of the detail page's top navigation, tapped, scrolls the page to its section; the
 * selection itself goes on as usual.
 */
class TopNaviSelectItemView(private val activity: GoodsDetailActivity) : (View, Int, Boolean, Boolean) -> Boolean {

    override fun invoke(itemView: View, index: Int, select: Boolean, fromUser: Boolean): Boolean {
        if (select && fromUser) {
            val section = when (itemView.id) {
                R.id.product_goods_tab -> R.id.navi_product_goods
                R.id.reviews_goods_tab -> R.id.navi_reviews_goods
                R.id.detail_goods_tab -> R.id.navi_detail_goods
                else -> R.id.navi_recommended_goods
            }
            activity.findViewById<MyConsecutiveScrollerLayout>(R.id.layout_goods_content)
                .scrollToChild(activity.findViewById(section))
        }
        return false
    }
}
