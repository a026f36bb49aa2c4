package lib.component.goods.page.search

import io.reactivex.Flowable as j
import mvp.IModel
import mvp.PageView

import lib.component.goods.entity.CategoryWrap

/**
 * Pairs the model that loads category search options with the view that shows them.
 */
interface CategoryContract {
    interface Model : IModel {
        fun getSearchOptions(): j<MutableList<CategoryWrap>>
    }

    interface View : PageView {
        fun showSearchOptions(categoryWraps: MutableList<CategoryWrap>)
    }
}
