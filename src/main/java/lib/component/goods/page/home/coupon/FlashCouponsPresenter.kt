/*
 * Presenter for the flash-coupon page. It sends one pageload analytics event on init, loads the
 * coupon list into the view, and saves a session's "remind me" choice through the model. Both
 * network calls run through SchedulerUtils.applySchedulers, and their disposables are added to
 * mCompositeDisposable. Every view call uses mView?., so a missing view just skips UI updates. The
 * reminder flow reports its outcome both to the view and to an optional caller-supplied listener.
 */
package lib.component.goods.page.home.coupon

import javax.inject.Inject
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.ActivityScope
import lib.base.common.utils.LogUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.coupon.GetGrabCouponList
import lib.component.goods.R
import lib.component.goods.page.home.FlashCouponsContract
import org.json.JSONObject

@ActivityScope
class FlashCouponsPresenter @Inject constructor(model: FlashCouponsContract.Model,
                                            view: FlashCouponsContract.View
) : BasePresenter<FlashCouponsContract.Model, FlashCouponsContract.View>(model, view) {

    /**
     * super.init() runs before the pageload event is logged, so each init sends exactly one
     * pageload event.
     */
    override fun init() {
        super.init()
        log_pageload()
    }



    fun log_daily_flash_coupon_remind_me_click(session_id: String? = "", remind_me: Boolean){
        val jsonObject = JSONObject()
        jsonObject.put("event", "daily_flash_coupon_remind_me_click")
        jsonObject.put("app_event", "daily_flash_coupon_remind_me_click")
        jsonObject.put("session_id", session_id)
        jsonObject.put("remind_me", remind_me)
        LogEventUtils.getInstance().log(jsonObject)
    }

    fun log_pageload(){
        val jsonObject = JSONObject()
        jsonObject.put("event", "pageload")
        jsonObject.put("app_event", "pageload")
        jsonObject.put("fb_page_type", "product")
        jsonObject.put("page_type", "flash_coupons")
        LogEventUtils.getInstance().log(jsonObject)
    }

    fun updateSessionRemindMe(session_id: String?, remind_me: Boolean, listener: FlashCouponsActivity.SessionCouponRemindMeListener?){
        // A null or blank id returns before any loading indicator or model call. The listener then
        // gets neither onSuccess nor onFail.
        if (session_id.isNullOrBlank()){
            LogUtils.log("updateSessionRemindMe session_id isNullOrBlank")
            return
        }
        // Loading is shown here and hidden in both the success and the error branch.
        mView?.showLoading()
        val subscription = mModel?.updateSessionRemindMe(session_id, remind_me)
            ?.compose(SchedulerUtils.applySchedulers<Any>())
            ?.subscribe({
                mView?.hideLoading()
                mView?.updateSessionRemindMeSuccess(session_id, remind_me)
                // The message follows the requested state. true gives daily_coupon_noti and false
                // gives daily_coupon_cancel.
                if (remind_me){
                    mView?.showMsg(R.string.daily_coupon_noti)
                }else{
                    mView?.showMsg(R.string.daily_coupon_cancel)
                }
                // The listener is told only after the view has been updated and the message shown.
                listener?.onSuccess(session_id, remind_me)
                LogUtils.log("updateSessionRemindMe success")
            }, {
                it.printStackTrace()
                LogUtils.log("updateSessionRemindMe fail:${it.message}")
                mView?.hideLoading()
                mView?.showError(R.string.common_error_tips)
                // The requested id and state are passed back on failure so the view can react to
                // the exact change that failed.
                mView?.updateSessionRemindMeFail(session_id, remind_me)
                listener?.onFail()
            })
        subscription.addTo(mCompositeDisposable)
    }

    /**
     * Unlike the reminder call, no showLoading happens here, but both outcomes still call
     * hideLoading.
     */
    fun getFlashCouponsData() {
        val subscription = mModel?.getFlashCoupons()
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribeWith(object : CommonSubscriber<GetGrabCouponList>(mView) {
                override fun onError(e: Throwable) {
                    // The CommonSubscriber handling runs first, then the page switches to its
                    // error state.
                    super.onError(e)
                    mView?.hideLoading()
                    mView?.showPageError()
                }

                override fun onNext(grabCouponList: GetGrabCouponList) {
                    // The list is handed to the view before the loader is hidden and the content
                    // state is shown.
                    mView?.showFlashCoupons(grabCouponList)
                    mView?.hideLoading()
                    mView?.showPageContent()
                }

            })
        subscription?.addTo(mCompositeDisposable)
    }
}
