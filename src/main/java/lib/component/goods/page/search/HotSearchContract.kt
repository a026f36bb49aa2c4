/*
 * Pairs a model that loads hot-search data as a Flowable with a view that displays one HotSearch
 * result.
 */
package lib.component.goods.page.search

import io.reactivex.Flowable
import mvp.IModel
import mvp.PageView

import lib.common.datasource.entity.news.search.HotSearch

interface HotSearchContract {
    interface Model : IModel {
        fun getHotSearch() : Flowable<HotSearch>
    }

    interface View : PageView {
        fun showHotSearch(hotSearch: HotSearch)
    }

}
