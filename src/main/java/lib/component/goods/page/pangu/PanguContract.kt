/*
 * Sets out the calls between a pangu page screen and its data source. The Model returns Flowable
 * streams for the home page, a page by id, recommended items and banner data, and the View gets
 * page, activity and paged-item results back, along with failure calls.
 */
package lib.component.goods.page.pangu

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.home.GetPanguPage
import lib.common.datasource.entity.news.home.PgPage
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult

interface PanguContract {

	interface View : PageView {

		fun showPgPage(pgPage: PgPage)

		fun associatedActivity(actAbout: Pair<ActivityIds, ActivityDetail>)

		/**
		 * Both flags default to false when a caller leaves them out.
		 */
		fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean = false, isLoadMoreEnd: Boolean = false)

		fun onLoadMoreFail()

		fun showPgPageFail()
	}

	interface Model : IModel {

		fun getHomePage(): Flowable<PgPage>

		fun getPgPage(id: String, isInner: Boolean): Flowable<GetPanguPage>

		/**
		 * A nullable return, so callers must handle a missing stream as well as an empty one.
		 */
		fun getYouMayLike(scrollId: String): Flowable<RecommendItemResult>?

		fun getBannerItems(id: String, scrollId: String, num: Int?): Flowable<RecommendItemResult>?

		fun getBannerActivities(id: String): Flowable<ActivityIds>
	}
}
