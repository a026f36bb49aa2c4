/*
 * Presenter for the payment result page. It loads the banner page from the model and the order
 * detail from the user info service, and passes each result to the view. It also logs the coupon
 * click event. Subscriptions are kept in the presenter's disposables, so they end with it.
 */
package lib.component.cart.page.payment

import javax.inject.Inject

import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.FlowableRetry
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.home.GetPaymentCompletionPage
import lib.common.datasource.entity.old.user.Order
import lib.component.cart.page.PaySuccessContract

import org.json.JSONObject

/**
 * 支付完成结果页
 */
@ActivityScope
class CartPaySuccessPresenter @Inject constructor(
    model: PaySuccessContract.Model, view: PaySuccessContract.View
) : BasePresenter<PaySuccessContract.Model, PaySuccessContract.View>(model, view) {

    /**
     * Order detail comes from this router service, not from the model.
     */
    private val mUserService = RouterUtils.getInstance().build("/user/service/userinfo")
        .navigation() as UserInfoService

    private var curScrollId = ""


    /**
     * 获取banner pangu
     */
    fun getBannerPayment() {
        // A null model skips the request; errors are logged and then handed to CommonSubscriber's
        // default handling.
        mModel?.getPaymentCompletionPage()
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<GetPaymentCompletionPage>(mView) {
                override fun onError(e: Throwable) {
                    LogUtils.e("getBannerPayment 失败 = ${e.message}")
                    super.onError(e)
                }

                override fun onNext(data: GetPaymentCompletionPage) {
                    mView?.showPaymentPage(data)
                }
            })?.addTo(mCompositeDisposable)


    }

    /**
     * 获取订单
     */
    fun getOrderDetail(id: String){
        // The loading indicator is hidden on both the success path and the error path.
        mView?.showLoading()
        // retryWhen with FlowableRetry(3) resubscribes after a failure, so onError runs only once
        // the retries give up.
        mUserService.userOrderDetail(id)
            ?.retryWhen(FlowableRetry(3))
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<Order>(mView) {
                override fun onError(e: Throwable) {
                    LogUtils.e("orderApi/detail 失败")
                    mView?.hideLoading()
                    super.onError(e)
                }

                override fun onNext(data: Order) {
                    mView?.hideLoading()

                    mView?.showOrderDetail(data)
                }

            }).let { addSubscribe(it) }
    }


    /**
     * Sends one analytics event with the same name under both the event and app_event keys; the
     * activity calls it on the first coupon tap.
     */
    fun log_cm_click_paid_count() {
        val instance = LogEventUtils.instance
        val logEvent = JSONObject()
        logEvent.put("event", "cm_click_paid_count")
        logEvent.put("app_event", "cm_click_paid_count")
        instance.log(logEvent)
    }

}
