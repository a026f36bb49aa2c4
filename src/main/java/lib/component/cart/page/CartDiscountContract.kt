/*
 * Declares the discount add-on page's two sides. The model fetches a CartDiscountAddOn by discount
 * id and scroll id, and the view shows it and takes paged recommendation items.
 */
package lib.component.cart.page

import io.reactivex.Flowable
import mvp.IModel
import mvp.PageView
import lib.common.datasource.entity.news.cart.CartDiscountAddOn
import lib.common.datasource.entity.news.item.RecommendItem

interface CartDiscountContract {

    interface Model : IModel {

        fun getCartDiscountAddOn(discountId: String, scrollId: String): Flowable<CartDiscountAddOn>?
    }

    interface View : PageView {

        fun showCartDiscount(info: CartDiscountAddOn)

        /**
         * When callers leave them out, isReFresh is false and total is -1.
         */
        fun loadMoreAssociatedItems(items: MutableList<RecommendItem>?, isReFresh: Boolean = false,total:Int = -1)

        fun onLoadMoreEnd()

        fun onLoadMoreFail()
    }
}
