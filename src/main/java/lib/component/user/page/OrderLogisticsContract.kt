/*
 * Defines the logistics page contract: the model loads the logistics detail for an order and
 * package pair and fetches recommendation pages by scroll id, and the view shows the detail or
 * appends recommended items.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.Logistics

interface OrderLogisticsContract {

    interface View: PageView {
        fun loadMoreAssociatedItems(items: List<RecommendItem>?,
                                    isReFresh: Boolean = false,
                                    isLoadMoreEnd: Boolean = false) //associated item
        fun onLoadMoreFail() //获取associated item list失败
        fun showLogisticsDetail(data: Logistics) //获取物流详情
    }

    interface Model : IModel {
        /**
         * Both ids are needed to identify a shipment, so one order can have several packages
         * tracked separately.
         */
        fun userLogisticsDetail(order_id: String,package_id: String): Flowable<Logistics>  //订单物流详情
        fun getItemendlessRecommend(scrollId: String): Flowable<RecommendItemResult>? //获取associated item list
    }
}
