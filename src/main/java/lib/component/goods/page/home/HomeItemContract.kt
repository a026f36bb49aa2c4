/*
 * Contract for a home tab item screen. The model exposes Flowable sources for paged banner items
 * keyed by scrollId, banner children, activity ids linked to a banner, a price comparison sync
 * time and a you-may-like feed. The view shows banner children or their failure, appends or
 * replaces the item list according to its refresh and end flags, and renders a linked activity.
 */
package lib.component.goods.page.home

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.ActivityDetail
import lib.common.datasource.entity.news.ActivityIds
import lib.common.datasource.entity.news.home.CMBanner
import lib.common.datasource.entity.news.home.CMBannerChildren
import lib.common.datasource.entity.news.home.PriceComparisonSyncTime
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult

interface HomeItemContract {
	interface View : PageView {
		/*********************************** 广告栏 相关方法*************************************************/
		/**
		 * 展示广告栏带切换的子tab
		 * @param searchBanner     广告栏子tab信息
		 */
		fun showBannerChildren(searchBanner: CMBanner)

		/**
		 * 获取广告栏子tab异常
		 */
		fun showBannerChildrenFail()

		/**
		 * 加载Item更多完成
		 */
		fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean = false, isLoadMoreEnd: Boolean = false)

		/**
		 * 加载关联活动的item信息
		 */
		fun associatedActivity(actAbout: Pair<ActivityIds, ActivityDetail>)


		/**
		 * Failure counterpart to loadMoreAssociatedItems, for when a page of items cannot be
		 * loaded.
		 */
		fun onLoadMoreFail()
	}

	/**
	 * getBannerItems and getYouMayLike return nullable Flowables, and getBannerItems' num may be
	 * null.
	 */
	interface Model : IModel {
		/*获取广告拦信息*/
		fun getBannerItems(id: String, scrollId: String, num: Int?): Flowable<RecommendItemResult>?

		fun getBannerChildren(id: String): Flowable<CMBannerChildren>

		/**
		 * The view only receives ActivityIds bundled with an ActivityDetail in
		 * associatedActivity's Pair.
		 */
		fun getBannerActivities(id: String): Flowable<ActivityIds>

		/**
		 * Keyed by the same string id as the other banner calls.
		 */
		fun getPriceComparisonSyncTime(id: String): Flowable<PriceComparisonSyncTime>

		/*猜你喜欢*/
		fun getYouMayLike(scrollId: String): Flowable<RecommendItemResult>?
	}
}
