/*
 * Declares paged recommendation feeds. Each call takes an isRefresh flag and a scrollId string,
 * and every method returns a nullable Flowable that callers must null-check before subscribing.
 * The interface does not extend IProvider; GoodsInfoService inherits it.
 */
package lib.commom.router.service

import io.reactivex.Flowable

import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo

interface ListingApiService {
    /**
     * num is a nullable Int, while getFlashSaleItems further down takes a non-null limit.
     */
    fun getBannerItems(isRefresh: Boolean, id: String, scrollId: String, num: Int?): Flowable<RecommendItemResult>?

    fun getYouMayLike(isRefresh: Boolean, scrollId: String): Flowable<RecommendItemResult>?

    fun getItemYouMayLike(isRefresh: Boolean, itemId: String, scrollId: String, scenario: String? = null): Flowable<RecommendItemResult>?

    fun getBuyTogetherList(isRefresh: Boolean, itemId: String, scrollId: String): Flowable<RecommendItemResult>?

    fun getTopItemYouMayLike(isRefresh: Boolean, itemId: String, scrollId: String): Flowable<RecommendItemResult>?

    fun getBuyAlsoBuy(isRefresh: Boolean, itemId: String, scrollId: String): Flowable<RecommendItemResult>?

    fun getFlashSaleItems(isRefresh: Boolean, activityId: String, scrollId: String, limit: Int): Flowable<FlashSaleItemsInfo>?

    fun getYouMayLikeRecommend(ymlScenario: Int, isRefresh: Boolean, scrollId: String, spuId: String? = null): Flowable<RecommendItemResult>?
}
