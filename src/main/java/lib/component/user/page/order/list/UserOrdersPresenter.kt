/*
 * Loads the two lists shown by UserOrdersFragment through the model and reports each result or
 * failure back to the view. Orders are paged by a counter that every request increments first.
 * Recommendations follow a cursor that comes back with each batch. Both requests are registered
 * through addSubscribe.
 */
package lib.component.user.page.order.list

import javax.inject.Inject

import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.FragmentScope
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.UserOrderList
import lib.base.common.utils.SchedulerUtils
import lib.component.user.page.OrderContract

@FragmentScope
class UserOrdersPresenter @Inject constructor(model: OrderContract.Model, view: OrderContract.View) : BasePresenter<OrderContract.Model, OrderContract.View>(model, view) {

    /**
     * Page of the last order request. The value -1 means none yet, so the pre-increment in
     * getUserOrderList makes the first request page 0.
     */
    private var pageNo = -1

    /**
     * Cursor from the last recommendation result. It is empty at the start and whenever a result
     * carries none.
     */
    private var curScrollId = ""

    fun getItemendlessRecommend() {
        addSubscribe(mModel?.getItemendlessRecommend(curScrollId)
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<RecommendItemResult>(mView) {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // Marks the recommendation load as failed in the view's load-more state.
                        mView?.onLoadMoreFail()
                    }

                    override fun onNext(detail: RecommendItemResult) {
                        mView?.loadMoreAssociatedItems(detail.blocks, detail.is_refresh, detail.is_load_more_end)
                        curScrollId = detail.scroll_id ?: ""
                    }
                }))
    }

    fun getUserOrderList(isRefresh: Boolean = false, group: String = "All") {
        if (isRefresh) {
            pageNo = -1
            mView?.showLoading()
        }
        addSubscribe(mModel?.userOrderList(++pageNo, group)?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<UserOrderList>(mView) {
                    override fun onError(e: Throwable) {
                        mView?.hideLoading()
                        // Undoes the pre-increment so the next call asks for the same page again.
                        // For example, a failure on page 2 leaves pageNo at 1, and the next load
                        // requests 2. A failed refresh does not touch the load-more state.
                        pageNo--
                        if (!isRefresh) mView?.onOrderLoadMoreFail()
                        super.onError(e)
                    }

                    override fun onNext(data: UserOrderList) {
                        mView?.hideLoading()
                        // Once the counter reaches 3, the fourth request after a refresh (pages 0,
                        // 1, 2, 3), the returned orders are not passed on and the order list is
                        // ended instead.
                        if (pageNo == 3) {
                            mView?.onOrderLoadMoreEnd()
                        } else {
                            mView?.loadMoreOrders(data.orders)
                        }
                    }
                }))
    }

}
