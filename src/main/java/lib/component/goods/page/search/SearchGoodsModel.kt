/*
 * Loads search suggestions by wrapping the key in a request parameter and passing it to the goods
 * web service, which it gets from the injected service manager.
 */
package lib.component.goods.page.search

import app.inject.ServiceManager
import io.reactivex.Flowable
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.search.Category
import lib.common.datasource.entity.news.search.SearchOptions
import lib.component.goods.api.GoodsService
import lib.component.goods.entity.SearchSuggestParam
import mvp.BaseModel

@ActivityScope
class SearchGoodsModel @Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), SearchGoodsContract.Model {
    // The service is looked up again on each call rather than kept in a field.
    override fun getSearchSuggest(key: String): Flowable<SearchOptions<Category>> = mRepositoryManager.getService(GoodsService::class.java).getSearchSuggest(SearchSuggestParam(key))
}
