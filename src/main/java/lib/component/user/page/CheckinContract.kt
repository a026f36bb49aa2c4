package lib.component.user.page

import mvp.IModel as b_2
import mvp.PageView as d_2
import io.reactivex.Flowable as j
import lib.common.datasource.entity.news.item.RecommendItem
import lib.common.datasource.entity.news.item.RecommendItemResult

interface CheckinContract
{
    interface View : d_2
    {
        // items may be null; both flags default to false so callers can omit them.
        fun loadMoreAssociatedItems(items :List<RecommendItem>? , isReFresh :Boolean = false, isLoadMoreEnd :Boolean = false)
        fun onLoadMoreFail()
    }

    interface Model : b_2
    {
        // Nullable result; callers must check for null before using it.
        fun getItemendlessRecommend(scrollId :String) : j<RecommendItemResult> ?
    }
}
