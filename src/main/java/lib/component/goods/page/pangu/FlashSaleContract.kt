/*
 * Defines the contract for a flash-sale page. The Model fetches pages of items for an activity by
 * scroll cursor, and reads or changes the user's subscription to that activity. The View receives
 * the activity header, item pages, load failures and subscription state.
 */
package lib.component.goods.page.pangu

import mvp.IModel
import mvp.PageView

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo
import lib.common.datasource.entity.news.promotion.GetSubscriptionReply

interface FlashSaleContract {
    interface Model : IModel{
        /**
         * scrollId is the paging cursor and limit defaults to 20; the nullable return types mean a
         * caller may get no stream at all.
         */
        fun getFlashSaleItemsInfo(
            activityId: String,
            scrollId: String,
            limit: Int? = 20,
        ): Flowable<FlashSaleItemsInfo>?
        fun getSubscription(activity_id: String): Single<GetSubscriptionReply>?
        fun subscribeActivity(activity_id: String): Completable?
        fun unSubscribeActivity(activity_id: String): Completable?
    }

    interface View : PageView {
        fun loadMoreAssociatedItems(
            items: List<RecommendItem>?,
            isReFresh: Boolean = false,
            isLoadMoreEnd: Boolean = false
        )

        fun onLoadMoreFail()
        fun showFlashSale(flashSaleItemsInfo: FlashSaleItemsInfo)
        fun showSubscribeView(subscribe: Boolean)
    }
}
