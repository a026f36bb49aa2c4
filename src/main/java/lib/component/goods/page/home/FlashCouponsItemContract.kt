/*
 * Contract for a single flash coupon item: the model fetches grab progress as a Flowable, and the
 * view receives a possibly null list of FlashCouponInfo to refresh.
 */
package lib.component.goods.page.home

import mvp.IModel
import mvp.PageView
import io.reactivex.Flowable
import lib.common.datasource.entity.news.coupon.FlashCouponInfo
import lib.common.datasource.entity.news.coupon.GetGrabCouponProgress

interface FlashCouponsItemContract {
    interface View : PageView {
        fun updateCouponProgress(progresses: List<FlashCouponInfo>?)
    }

    interface Model : IModel {
        fun getGrabCouponProgress(): Flowable<GetGrabCouponProgress>
    }
}
