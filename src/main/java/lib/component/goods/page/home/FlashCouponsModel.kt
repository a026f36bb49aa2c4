/*
 * Activity-scoped flash coupon model: it loads the grab-coupon list from CouponService and labels
 * each session by comparing its time window with the current time, and it forwards remind-me
 * toggles as an UpdateSessionRemindMeParam. The status is computed on the client each time a list
 * is emitted, and whatever status the service sent is overwritten.
 */
package lib.component.goods.page.home

import mvp.BaseModel
import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject
import app.inject.ServiceManager
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.coupon.GetGrabCouponList
import lib.component.goods.api.CouponService
import lib.component.goods.entity.UpdateSessionRemindMeParam

@ActivityScope
class FlashCouponsModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager),
    FlashCouponsContract.Model {
    override fun getFlashCoupons(): Flowable<GetGrabCouponList>? {
        // Each ?. step can short-circuit, so the method may return null rather than a Flowable.
        return mRepositoryManager?.getService(CouponService::class.java)?.getGrabCouponList()?.map { list ->
            // Derive each session's status from its time window
            list.sessions?.onEach { item ->
                val startTime = item.start_time.nanoStrToMillis()
                val endTime = item.end_time.nanoStrToMillis()

                // The clock is read separately for each session while the list is being mapped.
                val now = TimeUtils.getNowMills()

                // Both bounds are inclusive. For a window from 10:00 to 11:00, a time of 10:00,
                // 10:30 or 11:00 gives GCSS_OnGoing, 09:00 gives GCSS_Coming, and 11:30 falls
                // through to GCSS_Expired.
                val isOnGoing = startTime <= now && now <= endTime
                // isOnGoing is tested first in the when, so a window whose start is after its end
                // can only be Coming or Expired.
                val isComing = startTime > now
                item.status = when {
                    isOnGoing -> "GCSS_OnGoing"
                    isComing -> "GCSS_Coming"
                    else -> "GCSS_Expired"
                }
            }
            // onEach mutates the sessions in place; the same list object is returned, and a null
            // sessions list passes through untouched.
            list
        }
    }

    /**
     * Returns the service's Completable as is, and the view's success or fail callbacks are driven
     * by whoever subscribes.
     */
    override fun updateSessionRemindMe(session_id: String, remind_me: Boolean): Completable {
        return mRepositoryManager.getService(CouponService::class.java)
            .updateSessionRemindMe(UpdateSessionRemindMeParam(session_id, remind_me))
    }
}
