package lib.component.cart.page

import ha.j
import lib.common.datasource.entity.news.cart.CartItem
import lib.common.datasource.entity.news.home.CartBanner
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.cart.CouponCompare
import lib.component.cart.entity.CartCategoryEntity

interface CartMainContract {

    interface Model : bc.b_2 {

        fun cartSeen(): ha.a_2

        fun getCart(): j<CartCategoryEntity>?

        fun getCartBanner(): j<CartBanner>

        fun getCartYouMayLike(scrollId: String): j<RecommendItemResult>?

        fun removeCart(skuIds: Set<String>): j<Any>

        /**
         * A null map is allowed; CartMainModel then returns j.i2() and sends no request.
         */
        fun updateCart(updateEntries: Map<String, CartItem>?): j<Any>

    }

    interface View : bc.d_2 {

        fun isCartVisibled(): Boolean

        fun showShoppingCart(cartCategoryEntity: CartCategoryEntity)

        fun showCartBanner(cartBanner: CartBanner)

        fun showCompareCoupon(compare: CouponCompare?)

        /**
         * This page passes an end flag where the discount page passes a total; both flags default
         * to false.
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
