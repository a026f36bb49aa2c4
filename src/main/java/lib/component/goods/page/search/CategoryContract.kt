/*
 * Pairs a model that loads category search options as a Flowable of wraps with a view that
 * displays that list.
 */
package lib.component.goods.page.search

import io.reactivex.Flowable
import mvp.IModel
import mvp.PageView

import lib.component.goods.entity.CategoryWrap

interface CategoryContract {
    interface Model : IModel {
        fun getSearchOptions(): Flowable<MutableList<CategoryWrap>>
    }

    interface View : PageView {
        fun showSearchOptions(categoryWraps: MutableList<CategoryWrap>)
    }
}
