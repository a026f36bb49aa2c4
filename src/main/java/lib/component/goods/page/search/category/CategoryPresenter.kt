/*
 * Loads the category options for CategoryFragment. getSearchOptions takes the model's stream,
 * applies the shared schedulers, subscribes with a CommonSubscriber bound to the view, and
 * registers the subscription through addSubscribe. For each emitted list, it switches the page to
 * content, logs cm_category_view and passes the list to showSearchOptions.
 */
package lib.component.goods.page.search.category

import javax.inject.Inject
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.SchedulerUtils
import lib.component.goods.entity.CategoryWrap
import lib.component.goods.page.search.CategoryContract
import org.json.JSONObject

@FragmentScope
class CategoryPresenter @Inject constructor(model: CategoryContract.Model, rootView: CategoryContract.View) :
    BasePresenter<CategoryContract.Model, CategoryContract.View>(model, rootView) {

    fun getSearchOptions() {
        // The safe calls mean that a null model starts no request.
        addSubscribe(mModel?.getSearchOptions()
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object :
                CommonSubscriber<MutableList<CategoryWrap>>(mView) {
                override fun onNext(categoryWraps: MutableList<CategoryWrap>) {
                    mView?.showPageContent()
                    LogEventUtils.instance.log(JSONObject().apply {
                        put("event", "cm_category_view")
                        put("app_event", "cm_category_view")
                    })
                    mView?.showSearchOptions(categoryWraps)
                }
            }))
    }
}
