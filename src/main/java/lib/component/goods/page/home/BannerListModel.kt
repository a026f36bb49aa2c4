/*
 * Activity-scoped model that fetches banner children by forwarding the id to GoodsService,
 * obtained from the injected ServiceManager.
 */
package lib.component.goods.page.home

import mvp.BaseModel
import io.reactivex.Flowable
import javax.inject.Inject
import app.inject.ServiceManager
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.home.CMBannerChildren
import lib.component.goods.api.GoodsService

@ActivityScope
class BannerListModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), BannerListContract.Model {

	/**
	 * The service's Flowable is returned unchanged, and no mapping, caching or scheduler is
	 * applied here.
	 */
	override fun getBannerChildren(id: String): Flowable<CMBannerChildren> =
		mRepositoryManager.getService(GoodsService::class.java).getBannerChildren(id)
}
