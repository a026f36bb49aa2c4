/*
 * Polls claim progress for a running session. After a login check it starts a 10-second interval,
 * and each tick requests progress from the model and passes the result to the view's
 * updateCouponProgress. Both the interval and each request are added to mCompositeDisposable, so
 * disposing it stops the polling and any pending requests.
 */
package lib.component.goods.page.home.coupon

import io.reactivex.Observable
import javax.inject.Inject
import java.util.concurrent.TimeUnit
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.coupon.GetGrabCouponProgress
import lib.component.goods.page.home.FlashCouponsItemContract

@FragmentScope
class FlashCouponsItemPresenter @Inject constructor(model: FlashCouponsItemContract.Model, view: FlashCouponsItemContract.View) : BasePresenter<FlashCouponsItemContract.Model, FlashCouponsItemContract.View>(
    model,
    view
) {
    fun initOnGoingGrabCouponProgress() {
        // Without a UserInfoService or a logged-in user, no polling starts.
        RouterUtils.getInstance().navigation(UserInfoService::class.java)?.takeIf { it.isLogin() } ?: return

        // The first request goes out 10 seconds after the call rather than at once. A new request
        // starts on each tick whether or not the previous one has finished.
        Observable.interval(10L, 10L, TimeUnit.SECONDS).subscribe {
            (mModel?.getGrabCouponProgress()
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<GetGrabCouponProgress>(mView) {
                    override fun onNext(couponProgress: GetGrabCouponProgress) {
                        mView?.updateCouponProgress(couponProgress.progresses)
                    }
                })
            ).addTo(mCompositeDisposable)
        }.addTo(mCompositeDisposable)
    }
}
