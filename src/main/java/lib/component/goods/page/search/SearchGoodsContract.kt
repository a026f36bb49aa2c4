/*
 * Pairs a model that fetches category suggestions for a typed key with a view that displays them.
 */
package lib.component.goods.page.search

import io.reactivex.Flowable
import lib.common.datasource.entity.news.search.Category
import lib.common.datasource.entity.news.search.SearchOptions
import mvp.IModel
import mvp.PageView

interface SearchGoodsContract {
    //view层  用于view更新UI
    interface View : PageView {
        fun showSearchSuggest(options: SearchOptions<Category>)
    }

    //model层  用于数据加载
    interface Model : IModel {
        /**
         * Emits suggestion options built from the given key.
         */
        fun getSearchSuggest(key: String): Flowable<SearchOptions<Category>>
    }
}
