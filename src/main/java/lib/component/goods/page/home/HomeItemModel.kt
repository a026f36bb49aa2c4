/*
 * Data source for the home item page, created once per fragment scope. Banner children,
 * price-comparison sync time and banner activities come straight from GoodsService through the
 * repository manager, while banner items and you-may-like results go through a ListingApiHelper.
 * Each method only builds and returns a Flowable; nothing runs until the caller subscribes.
 */
package lib.component.goods.page.home

import javax.inject.Inject

import mvp.BaseModel
import app.inject.ServiceManager
import io.reactivex.Flowable
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.FragmentScope
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.home.CMBannerChildren
import lib.common.datasource.entity.news.home.PriceComparisonSyncTime
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.YmlRecommendPage
import lib.component.goods.api.GoodsService

@FragmentScope
class HomeItemModel @Inject constructor(repositoryManager: ServiceManager) :
    BaseModel(repositoryManager), HomeItemContract.Model {
    /**
     * One helper per model instance, shared by getBannerItems and getYouMayLike.
     */
    private val listingApiHelper = ListingApiHelper()

    override fun getBannerChildren(id: String): Flowable<CMBannerChildren> {
        return mRepositoryManager.getService(GoodsService::class.java).getBannerChildren(id)
    }

    override fun getPriceComparisonSyncTime(id: String): Flowable<PriceComparisonSyncTime> {
        return mRepositoryManager.getService(GoodsService::class.java).getPriceComparisonSyncTime(id)
    }

    override fun getBannerItems(
        id: String,
        scrollId: String,
        num: Int?
    ): Flowable<RecommendItemResult>? {
        // id, scrollId and num are passed on unchanged, including a null num.
        return listingApiHelper.getBannerItems(id, scrollId, num)
    }

    override fun getBannerActivities(id: String): Flowable<ActivityIds> {
        return mRepositoryManager.getService(GoodsService::class.java).getBannerActivities(id)
    }

    override fun getYouMayLike(scrollId: String): Flowable<RecommendItemResult>? {
        // Always requests the HOMEPAGE recommendation page; only scrollId varies between calls.
        return listingApiHelper.getYouMayLikeRecommend(YmlRecommendPage.HOMEPAGE, scrollId)
    }
}
