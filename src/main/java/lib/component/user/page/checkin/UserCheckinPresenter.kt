/*
 * Fetches pages of recommended items for the check-in screen, sending the previous page's scroll
 * id with each request. Each result or failure is relayed to the view.
 */
package lib.component.user.page.checkin

import javax.inject.Inject
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.component.user.page.CheckinContract

@ActivityScope
class UserCheckinPresenter @Inject
constructor(
    model: CheckinContract.Model,
    view: CheckinContract.View,
) : BasePresenter<CheckinContract.Model, CheckinContract.View>(model, view) {
    // Empty on the first request. After each page it holds that page's scroll_id, or empty if the
    // response had none, so the next request continues from there.
    private var curScrollId = ""
    fun getItemendlessRecommend() {
        addSubscribe(mModel?.getItemendlessRecommend(curScrollId)?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mView?.onLoadMoreFail()
                }

                override fun onNext(detail: RecommendItemResult) {
                    mView?.loadMoreAssociatedItems(
                        detail.blocks,
                        detail.is_refresh,
                        detail.is_load_more_end
                    )
                    curScrollId = detail.scroll_id ?: ""
                }
            })
        )
    }
}
