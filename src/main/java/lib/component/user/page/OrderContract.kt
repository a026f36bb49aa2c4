package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.Order
import lib.common.datasource.entity.old.user.UserOrderList

interface OrderContract {

    interface View: d_2 {
        /**
         * A failed associated-item fetch and the end of order paging are separate callbacks and
         * should not be merged.
         */
        fun onLoadMoreFail() //获取associated item list失败
        fun loadMoreOrders(items: List<Order>?) //订单
        fun onOrderLoadMoreEnd() //订单没有更多数据
        fun onOrderLoadMoreFail() //订单加载失败
        /**
         * With both defaults, a call is neither a refresh nor the last page.
         */
        fun loadMoreAssociatedItems(items: List<RecommendItem>?,
                                    isReFresh: Boolean = false,
                                    isLoadMoreEnd: Boolean = false) //associated item
    }

    interface Model : b_2 {
        /**
         * OrderModel forwards page and group unchanged to UserService.userOrderList.
         */
        fun userOrderList(page: Int, group: String): j<UserOrderList>  //订单列表
        fun getItemendlessRecommend(scrollId: String): j<RecommendItemResult>? //获取associated item list
    }
}
