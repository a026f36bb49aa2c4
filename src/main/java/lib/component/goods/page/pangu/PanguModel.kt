/*
 * Supplies the data for pangu pages: banner activities, the home page, a single pangu page and
 * recommendation feeds, each returned as a Flowable for the presenter to subscribe to. Direct
 * endpoints fetch a new GoodsService from the repository manager on every call. Banner items and
 * you-may-like results go through one shared ListingApiHelper. The home page response is reduced
 * by HomePageUtils.findValidHomePage. Pangu page responses come from the inner or outer endpoint
 * and are trimmed after their first TAB container.
 */
package lib.component.goods.page.pangu

import mvp.BaseModel
import io.reactivex.Flowable
import app.inject.ServiceManager
import javax.inject.Inject
import lib.base.business.utils.home.HomePageUtils
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.FragmentScope
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.home.GetPanguPage
import lib.common.datasource.entity.news.home.PgContainer
import lib.common.datasource.entity.news.home.PgPage
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.item.YmlRecommendPage
import lib.component.goods.api.GoodsService

@FragmentScope
class PanguModel@Inject constructor(repositoryManager: ServiceManager):
    BaseModel(repositoryManager),
    PanguContract.Model {

  /**
   * One helper instance serves both the banner-item calls and the recommendation calls.
   */
  private val listingApiHelper = ListingApiHelper()

  override fun getBannerActivities(id: String): Flowable<ActivityIds> {
    return mRepositoryManager.getService(GoodsService::class.java).getBannerActivities(id)
  }

  override fun getBannerItems(
    id: String,
    scrollId: String,
    num: Int?
  ): Flowable<RecommendItemResult>? {
    return listingApiHelper.getBannerItems(id, scrollId, num)
  }

  override fun getHomePage(): Flowable<PgPage> {
    return mRepositoryManager.getService(GoodsService::class.java)
        .getHomePageV2()
        .map {
          HomePageUtils.findValidHomePage(it)
        }
  }

  override fun getPgPage(id: String, isInner: Boolean): Flowable<GetPanguPage> {
    // isInner only decides which endpoint is called; the trimming below applies to both.
    val request = if (isInner) {
      mRepositoryManager.getService(GoodsService::class.java).getPanguPageInner(id)
    } else {
      mRepositoryManager.getService(GoodsService::class.java).getPanguPageOuter(id)
    }

    /**
     * 看到第一个 TAB 为止
     */
    return request.map {
      // Copies containers up to and including the first one whose element type is "TAB", e.g. [A,
      // TAB, B, C] becomes [A, TAB]. A container with a null element never stops the loop.
      val list = ArrayList<PgContainer>()
      it.page.containers?.let { containers ->
        for (pgContainer in containers) {
          list.add(pgContainer)
          if (pgContainer.element?.type == "TAB") {
            break
          }
        }
      }
      // The response object is changed in place and then returned. Null containers become an empty
      // list, not null.
      it.page.containers = list
      it
    }
  }

  override fun getYouMayLike(scrollId: String): Flowable<RecommendItemResult>? {
    return listingApiHelper.getYouMayLikeRecommend(YmlRecommendPage.HOMEPAGE, scrollId)
  }
}
