/*
 * Loads the hot-search data for the fragment and reports one analytics event. getHotSearch asks
 * the model for hot-search data, runs it through the shared scheduler transformer and passes each
 * emitted HotSearch to the view. The subscription is then handed to addSubscribe.
 * log_open_search_suggest builds a two-field JSON event and sends it through the shared logger.
 */
package lib.component.goods.page.search.hot

import javax.inject.Inject

import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.search.HotSearch
import lib.component.goods.page.search.HotSearchContract

import org.json.JSONObject

@FragmentScope
class HotSearchPresenter @Inject constructor(model: HotSearchContract.Model,
                                             view: HotSearchContract.View)
    : BasePresenter<HotSearchContract.Model, HotSearchContract.View>(model, view){

    fun getHotSearch() {
        // When mModel is null, no request is made and disposable is null.
        val disposable = mModel?.getHotSearch()?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<HotSearch>(mView){
                    override fun onNext(hotSearch: HotSearch) {
                        mView?.showHotSearch(hotSearch)
                    }
                })
        addSubscribe(disposable)
    }

    fun log_open_search_suggest() {
        val event = JSONObject()
        event.put("event", "open_search_suggest")
        event.put("app_event", "open_search_suggest")
        LogEventUtils.getInstance().log(event)
    }
}
