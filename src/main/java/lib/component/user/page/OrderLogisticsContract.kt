package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.Logistics

interface OrderLogisticsContract {

    interface View: d_2 {
        /**
         * With both defaults, a call is neither a refresh nor the last page.
         */
        fun loadMoreAssociatedItems(items: List<RecommendItem>?,
                                    isReFresh: Boolean = false,
                                    isLoadMoreEnd: Boolean = false) //associated item
        fun onLoadMoreFail() //获取associated item list失败
        fun showLogisticsDetail(data: Logistics) //获取物流详情
    }

    interface Model : b_2 {
        /**
         * Both ids are forwarded unchanged; unlike the recommendation call, the result is
         * non-null.
         */
        fun userLogisticsDetail(order_id: String,package_id: String): j<Logistics>  //订单物流详情
        fun getItemendlessRecommend(scrollId: String): j<RecommendItemResult>? //获取associated item list
    }
}
