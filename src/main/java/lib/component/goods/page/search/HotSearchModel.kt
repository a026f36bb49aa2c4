/*
 * Returns the goods service's hot-search Flowable unchanged. The model is built per fragment scope
 * by constructor injection with the ServiceManager.
 */
package lib.component.goods.page.search

import io.reactivex.Flowable

import javax.inject.Inject

import app.inject.ServiceManager

import mvp.BaseModel

import lib.base.common.di.scope.FragmentScope
import lib.common.datasource.entity.news.search.HotSearch
import lib.component.goods.api.GoodsService

@FragmentScope
class HotSearchModel @Inject constructor(repositoryManager: ServiceManager)
    : BaseModel(repositoryManager), HotSearchContract.Model {

    override fun getHotSearch(): Flowable<HotSearch> {
        return mRepositoryManager.getService(GoodsService::class.java)
            .getSearchHotSearch()
    }
}
