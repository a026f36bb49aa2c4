/*
 * Contract for a page that loads recommended items page by page using a scroll id. The model
 * fetches each page, and the view either receives the items, possibly null, or is told the load
 * failed.
 */
package lib.component.user.page

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult

interface CheckinContract
{
    interface View : PageView
    {
        // Both flags default to false, so a call with only the items passes false for each.
        fun loadMoreAssociatedItems(items :List<RecommendItem>? , isReFresh :Boolean = false, isLoadMoreEnd :Boolean = false)
        fun onLoadMoreFail()
    }

    interface Model : IModel
    {
        // The result type is nullable, so callers must handle a missing Flowable.
        fun getItemendlessRecommend(scrollId :String) : Flowable<RecommendItemResult> ?
    }
}
