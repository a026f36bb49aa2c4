package lib.component.cart.page

import ha.j
import lib.common.datasource.entity.news.cart.CartDiscountAddOn
import lib.common.datasource.entity.news.item.RecommendItem

interface CartDiscountContract {

    interface Model : bc.b_2 {

        fun getCartDiscountAddOn(discountId: String, scrollId: String): j<CartDiscountAddOn>?
    }

    interface View : bc.d_2 {

        fun showCartDiscount(info: CartDiscountAddOn)

        /**
         * isReFresh and total default to false and -1, so a caller may pass only the items.
         */
        fun loadMoreAssociatedItems(items: MutableList<RecommendItem>?, isReFresh: Boolean = false,total:Int = -1)

        fun onLoadMoreEnd()

        fun onLoadMoreFail()
    }
}
