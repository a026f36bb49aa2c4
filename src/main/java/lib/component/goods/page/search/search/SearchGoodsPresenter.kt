/*
 * Fetches category suggestions for a keyword from the model on the threads set by
 * SchedulerUtils.applySchedulers, and hands each result to the view's showSearchSuggest.
 */
package lib.component.goods.page.search.search

import javax.inject.Inject
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.search.Category
import lib.common.datasource.entity.news.search.SearchOptions
import lib.component.goods.page.search.SearchGoodsContract

@ActivityScope
class SearchGoodsPresenter @Inject constructor(model: SearchGoodsContract.Model, view: SearchGoodsContract.View)
    : BasePresenter<SearchGoodsContract.Model, SearchGoodsContract.View>(model, view) {

    /**
     * Each call starts its own request and registers it through addSubscribe. The local subscriber
     * forwards onNext to the view only when one is still held.
     */
    fun getSearchSuggest(key: String) {
        class SearchSuggestSubscriber(view: SearchGoodsContract.View?) : CommonSubscriber<SearchOptions<Category>>(view) {
            override fun onNext(options: SearchOptions<Category>) {
                mView?.showSearchSuggest(options)
            }
        }

        addSubscribe(mModel?.getSearchSuggest(key)
               ?.compose(SchedulerUtils.applySchedulers())
               ?.subscribeWith(SearchSuggestSubscriber(mView)))
    }
}
