/*
 * Contract for a flash coupon screen: the model loads the grab-coupon list and toggles a session's
 * remind-me flag, and the view shows the list and hears the toggle outcome.
 */
package lib.component.goods.page.home

import mvp.IModel
import mvp.PageView
import io.reactivex.Completable
import io.reactivex.Flowable
import lib.common.datasource.entity.news.coupon.GetGrabCouponList

interface FlashCouponsContract {

    interface View : PageView {
        fun showFlashCoupons(flashCoupons: GetGrabCouponList)

        /**
         * The success and fail callbacks echo back session_id and remind_me, so the view can
         * update the session it toggled.
         */
        fun updateSessionRemindMeSuccess(session_id: String?, remind_me: Boolean)
        fun updateSessionRemindMeFail(session_id: String?, remind_me: Boolean)
    }

    interface Model : IModel {
        /**
         * Nullable: the implementation's ?. chain yields null, so callers check before
         * subscribing.
         */
        fun getFlashCoupons(): Flowable<GetGrabCouponList>?
        fun updateSessionRemindMe(session_id: String, remind_me: Boolean): Completable
    }
}
