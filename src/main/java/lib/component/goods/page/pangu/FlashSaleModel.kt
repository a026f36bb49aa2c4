/*
 * Implements the flash-sale Model. Item pages come from a ListingApiHelper, while subscription
 * queries and changes go through the GoodsService obtained from the injected ServiceManager. It is
 * fragment scoped, so one instance serves each fragment component.
 */
package lib.component.goods.page.pangu

import mvp.BaseModel

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import javax.inject.Inject

import app.inject.ServiceManager

import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.FragmentScope
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo
import lib.common.datasource.entity.news.promotion.GetSubscriptionReply
import lib.common.datasource.entity.news.promotion.SubscribeActivityParam
import lib.component.goods.api.GoodsService

@FragmentScope
class FlashSaleModel @Inject constructor(repositoryManager: ServiceManager) :
    BaseModel(repositoryManager), FlashSaleContract.Model {
    private val listingApiHelper = ListingApiHelper()

    override fun getFlashSaleItemsInfo(
        activityId: String,
        scrollId: String,
        limit: Int?,
    ): Flowable<FlashSaleItemsInfo>? {
        return listingApiHelper.getFlashSaleItems(
            activityId = activityId,
            scrollId = scrollId,
            limit = limit ?: 20,
        )
    }

    override fun getSubscription(activity_id: String): Single<GetSubscriptionReply>? {
        // If getService returns null the call yields null, so callers must handle a null Single;
        // the two Completable methods behave the same way.
        return mRepositoryManager.getService(GoodsService::class.java)?.getSubscription(activity_id)
    }

    override fun subscribeActivity(activity_id: String): Completable? {
        return mRepositoryManager.getService(GoodsService::class.java)?.subscribeActivity(SubscribeActivityParam(activity_id))
    }

    override fun unSubscribeActivity(activity_id: String): Completable? {
        return mRepositoryManager.getService(GoodsService::class.java)?.unSubscribeActivity(SubscribeActivityParam(activity_id))
    }
}
