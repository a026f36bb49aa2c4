/*
 * Defines the order list page contract: the model pages orders by page number and group and
 * fetches recommendation pages by scroll id, and the view has separate load, end and failure
 * callbacks for orders and for recommended items.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.Order
import lib.common.datasource.entity.old.user.UserOrderList

interface OrderContract {

    interface View: PageView {
        fun onLoadMoreFail() //获取associated item list失败
        fun loadMoreOrders(items: List<Order>?) //订单
        fun onOrderLoadMoreEnd() //订单没有更多数据
        fun onOrderLoadMoreFail() //订单加载失败
        /**
         * The flags default to false, so a plain call means an append; true marks a refresh or the
         * last page.
         */
        fun loadMoreAssociatedItems(items: List<RecommendItem>?,
                                    isReFresh: Boolean = false,
                                    isLoadMoreEnd: Boolean = false) //associated item
    }

    interface Model : IModel {
        fun userOrderList(page: Int, group: String): Flowable<UserOrderList>  //订单列表
        fun getItemendlessRecommend(scrollId: String): Flowable<RecommendItemResult>? //获取associated item list
    }
}
