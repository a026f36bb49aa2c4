/*
 * Sets out the contract for the search result screen: the model loads paged search queries and a
 * recommendation feed, and the view shows the header, filters, options, result pages and load-more
 * states.
 */
package lib.component.goods.page.search

import io.reactivex.Flowable
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.search.CurrentSearch
import lib.common.datasource.entity.news.search.SearchQuery
import lib.common.datasource.entity.old.goods.Filters
import mvp.IModel
import mvp.PageView

interface SearchResultContract {
    //view层  用于view更新UI
    interface View : PageView {
        fun showSearchHeaderInfo(searchSearch: SearchQuery)
        fun showSearchFilter(searchSearch: CurrentSearch?)
        fun showSearchOptions(searchSearch: SearchQuery?)
        fun showSearchResult(items: List<RecommendItem>, isReFresh: Boolean, total: Int)
        fun onLoadMoreFail()
        fun onLoadMoreEnd()
        /**
         * Both flags default to false, so callers can pass only the items.
         */
        fun loadMoreAssociatedItems(items: List<RecommendItem>?, isReFresh: Boolean = false, isLoadMoreEnd: Boolean = false)
        fun noSearchResult()
    }

    //model层  用于数据加载
    interface Model : IModel {
        /**
         * The return type is nullable, so callers must handle a null result as well as stream
         * errors.
         */
        fun getSearchSearch(page: Int, query: String?, filters: Filters?, sortAscending: Boolean, sortField: String, searchResult: String): Flowable<SearchQuery>?
        fun getYouMayLike(scrollId: String): Flowable<RecommendItemResult>?
    }
}
