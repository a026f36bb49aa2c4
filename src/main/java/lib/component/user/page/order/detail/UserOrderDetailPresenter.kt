/*
 * Loads the data for the order detail screen and passes results to its view. Order details come
 * from a user-info service looked up by route path, with the loading indicator shown until the
 * first result or error. Recommendations come from the model and are paged by a scroll id that
 * each response updates and the next request sends. Every subscription is registered through
 * addSubscribe.
 */
package lib.component.user.page.order.detail

import javax.inject.Inject

import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.common.datasource.entity.old.user.Order
import lib.component.user.page.OrderDetailContract

@ActivityScope
class UserOrderDetailPresenter @Inject constructor(model: OrderDetailContract.Model, view: OrderDetailContract.View) :
    BasePresenter<OrderDetailContract.Model, OrderDetailContract.View>(model, view) {

    /**
     * Looked up once per presenter by route path and cast; the cast throws if navigation returns
     * an object of another type.
     */
    private val mUserService =
        RouterUtils.getInstance().build("/user/service/userinfo").navigation() as UserInfoService


    /**
     * Empty for the first page, then replaced after each successful page.
     */
    private var curScrollId = ""

    fun getItemendlessRecommend() {
        val itemendlessRecommend = mModel?.getItemendlessRecommend(curScrollId)
        // When the model or its stream is null, no request is made and null is handed to
        // addSubscribe.
        val j1 = itemendlessRecommend?.compose(SchedulerUtils.applySchedulers())
        (
                if (mModel != null && itemendlessRecommend != null && j1 != null)
                    j1.subscribeWith(
                        object : CommonSubscriber<RecommendItemResult>(mView) {
                            // Does not call super, so CommonSubscriber's own error handling is
                            // skipped and only the view's load-more failure is signalled.
                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                                mView?.onLoadMoreFail()
                            }

                            override fun onNext(detail: RecommendItemResult) {
                                mView?.loadMoreAssociatedItems(
                                    detail.blocks,
                                    detail.is_refresh,
                                    detail.is_load_more_end
                                )
                                // Updated after the view has the items, and a null id resets to
                                // empty, so the next request is sent with an empty id.
                                curScrollId = detail.scroll_id ?: ""
                            }
                        }
                    )
                else
                    null
                ).apply {
            addSubscribe(this)
        }
    }

    fun getOrderDetail(id: String) {
        mView?.showLoading()
        // A null stream from the service means nothing subscribes, and addSubscribe receives null.
        val j1 = mUserService.userOrderDetail(id)
        val j3 = j1?.compose(SchedulerUtils.applySchedulers())
        val subscribe = j3?.subscribeWith(
            object : CommonSubscriber<Order>(mView) {
                // Hides the loading indicator, then leaves the rest of the error handling to
                // CommonSubscriber.
                override fun onError(e: Throwable) {
                    mView?.hideLoading()
                    super.onError(e)
                }

                override fun onNext(data: Order) {
                    mView?.hideLoading()
                    mView?.showOrderDetail(data)
                }
            }
        )
        addSubscribe(subscribe)

    }


}
