/*
 * Connects the logistics screen to its model. It fetches one package's detail while a loading
 * indicator is shown, and pages recommended items using a scroll-id cursor. Each request is
 * observed on the main thread, reported back through the view callbacks, and registered with
 * addSubscribe. If mModel is null, nothing is requested and the view gets no callback.
 */
package lib.component.user.page.order.logistics

import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.Logistics
import lib.component.user.page.OrderLogisticsContract
import javax.inject.Inject

/**
 * <pre>
 * desc   : 物流详情
 * </pre>
 */
@ActivityScope
class UserOrderLogisticsPresenter @Inject constructor(model: OrderLogisticsContract.Model, view: OrderLogisticsContract.View)
    : BasePresenter<OrderLogisticsContract.Model, OrderLogisticsContract.View>(model, view) {

    /**
     * Paging cursor: empty for the first page, then replaced by each successful response's
     * scroll_id, with null becoming "". An error leaves it unchanged, so the next load asks for
     * the same page again.
     */
    private var curScrollId = ""

    fun getItemendlessRecommend() {

        mModel?.getItemendlessRecommend(curScrollId)
                ?.observeOn(SchedulerUtils.mainThread())
                ?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView) {

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // On error this only marks the load-more as failed and does not call the
                        // superclass handler.
                        mView?.onLoadMoreFail()
                    }

                    override fun onNext(detail: RecommendItemResult) {
                        mView?.loadMoreAssociatedItems(detail.blocks, detail.is_refresh, detail.is_load_more_end)
                        // The cursor is updated after the view has received the page.
                        curScrollId = detail.scroll_id.orEmpty()
                    }
                }).let {
                    addSubscribe(it)

                }
    }


    fun getLogisticsDetail(order_id: String, package_id: String) {
        // The loading indicator is hidden in both onNext and onError, so it is cleared whether the
        // request succeeds or fails.
        mView?.showLoading()

        mModel
                ?.userLogisticsDetail(order_id, package_id)
                ?.observeOn(SchedulerUtils.mainThread())
                ?.subscribeWith(object : CommonSubscriber<Logistics>(mView) {
                    override fun onError(e: Throwable) {
                        mView?.hideLoading()
                        // After hiding the indicator, the rest of the error handling is passed to
                        // CommonSubscriber.
                        super.onError(e)
                    }

                    override fun onNext(data: Logistics) {
                        mView?.hideLoading()
                        mView?.showLogisticsDetail(data)
                    }

                }).let {
                    addSubscribe(it)
                }
    }

}
