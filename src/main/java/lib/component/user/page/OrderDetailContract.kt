/*
 * Defines the order detail page contract: the view shows one order and appends recommended items
 * or reports a failure, and the model's only call fetches recommendation pages by scroll id as a
 * nullable stream.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.Order

interface OrderDetailContract {

    interface View: PageView {
        fun loadMoreAssociatedItems(items: List<RecommendItem>?,
                                    isReFresh: Boolean = false,
                                    isLoadMoreEnd: Boolean = false) //associated item
        fun onLoadMoreFail() //获取associated item list失败
        fun showOrderDetail(data: Order) //获取订单详情
    }

    interface Model : IModel {
        fun getItemendlessRecommend(scrollId: String): Flowable<RecommendItemResult>? //获取associated item list
    }
}
