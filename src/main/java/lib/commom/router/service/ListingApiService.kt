package lib.commom.router.service

import io.reactivex.Flowable as j

import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo

/**
 * This interface is not itself an IProvider. It is reached through services that extend it, such
 * as GoodsInfoService.
 */
interface ListingApiService {
    /**
     * Every call in this interface returns a nullable result, so callers must handle null. Here
     * num may also be null.
     */
    fun getBannerItems(isRefresh: Boolean, id: String, scrollId: String, num: Int?): j<RecommendItemResult>?

    fun getYouMayLike(isRefresh: Boolean, scrollId: String): j<RecommendItemResult>?

    fun getItemYouMayLike(isRefresh: Boolean, itemId: String, scrollId: String, scenario: String? = null): j<RecommendItemResult>?

    fun getBuyTogetherList(isRefresh: Boolean, itemId: String, scrollId: String): j<RecommendItemResult>?

    fun getTopItemYouMayLike(isRefresh: Boolean, itemId: String, scrollId: String): j<RecommendItemResult>?

    fun getBuyAlsoBuy(isRefresh: Boolean, itemId: String, scrollId: String): j<RecommendItemResult>?

    fun getFlashSaleItems(isRefresh: Boolean, activityId: String, scrollId: String, limit: Int): j<FlashSaleItemsInfo>?

    fun getYouMayLikeRecommend(ymlScenario: Int, isRefresh: Boolean, scrollId: String, spuId: String? = null): j<RecommendItemResult>?
}
