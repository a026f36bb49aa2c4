/*
 * Declares the cart page's model and view. The model supplies the cart, banner, recommendations, a
 * seen marker, removal and quantity updates as Rx streams. The view renders each result, the
 * paging state and removal success, and reports whether the cart is visible.
 */
package lib.component.cart.page

import io.reactivex.Completable
import io.reactivex.Flowable
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.home.CartBanner
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.cart.CouponCompare
import lib.component.cart.entity.CartCategoryEntity
import mvp.IModel
import mvp.PageView

interface CartMainContract {

    interface Model : IModel {

        /**
         * This is a Completable, so only completion or failure comes back and no data.
         */
        fun cartSeen(): Completable

        fun getCart(): Flowable<CartCategoryEntity>?

        fun getCartBanner(): Flowable<CartBanner>

        fun getCartYouMayLike(scrollId: String): Flowable<RecommendItemResult>?

        fun removeCart(skuIds: Set<String>): Flowable<Any>

        /**
         * A null map is allowed; CartMainModel then returns Flowable.empty() and sends no request.
         */
        fun updateCart(updateEntries: Map<String, CartItem>?): Flowable<Any>

    }

    interface View : PageView {

        fun isCartVisibled(): Boolean

        fun showShoppingCart(cartCategoryEntity: CartCategoryEntity)

        fun showCartBanner(cartBanner: CartBanner)

        fun showCompareCoupon(compare: CouponCompare?)

        /**
         * When callers leave them out, isReFresh and isLoadMoreEnd are both false.
         */
        fun loadMoreAssociatedItems(
            items: MutableList<RecommendItem>?,
            isReFresh: Boolean = false,
            isLoadMoreEnd: Boolean = false
        )

        fun onLoadMoreFail()

        fun removeCartSuccess()

    }
}
