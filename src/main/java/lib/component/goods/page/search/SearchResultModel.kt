/*
 * Builds search requests for the goods service and reshapes each response so that its plain items
 * come back as recommend items; the you-may-like feed is handed to a listing helper.
 */
package lib.component.goods.page.search

import app.inject.ServiceManager
import io.reactivex.Flowable
import javax.inject.Inject
import lib.base.business.utils.item.ListingApiHelper
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.news.search.SearchQuery
import lib.common.datasource.entity.old.goods.Filters
import lib.component.goods.api.GoodsService
import lib.component.goods.base.widget.SearchFilterView
import lib.component.goods.entity.SearchParam
import mvp.BaseModel

@ActivityScope
class SearchResultModel @Inject
constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), SearchResultContract.Model {
    private val listingApiHelper = ListingApiHelper()

    override fun getSearchSearch(page: Int, query: String?, filters: Filters?, sortAscending: Boolean, sortField: String, searchResult: String): Flowable<SearchQuery>? {
        // The sort direction is sent as given only when sorting by price, and any other sort field
        // sends false; the null-safe calls give a null result if the service manager or the
        // service is null.
        return mRepositoryManager?.getService(GoodsService::class.java)?.getSearchQuery(SearchParam(query, filters, page, searchResult, if (sortField == SearchFilterView.SORTFIELD_PRICE) sortAscending else false, sortField))?.map { searchQuery ->
            searchQuery.items?.forEach { item ->
                searchQuery.recommend_items.add(RecommendItem(RecommendItem.TYPE_ITEM, item, req_uuid = searchQuery.req_uuid))
            }
            // Items are appended after any recommend items already in the response, then the
            // original list is dropped, so only recommend_items holds them.
            searchQuery.items = null
            searchQuery
        }
    }

    override fun getYouMayLike(scrollId: String): Flowable<RecommendItemResult>? = listingApiHelper.getYouMayLike(scrollId)
}
