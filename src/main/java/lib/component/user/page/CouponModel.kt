/*
 * Fetches the user's coupons, and details for chosen codes, directly from UserService. The
 * service's Flowables are returned with no added transform, and the codes are wrapped in a
 * CouponDetailParam.
 */
package lib.component.user.page

import mvp.BaseModel
import io.reactivex.Flowable
import app.inject.ServiceManager
import javax.inject.Inject
import lib.base.common.di.scope.ActivityScope
import lib.common.datasource.entity.news.coupon.GetCouponDetails
import lib.common.datasource.entity.news.coupon.UserCoupons
import lib.component.user.api.UserService
import lib.component.user.entity.CouponDetailParam

@ActivityScope
class CouponModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager), CouponContract.Model
{
    // No SchedulerUtils.applySchedulers() is applied here, unlike the Consult models; callers must handle
    // that.
    override fun getCouponDetails(coupon_codes :List<String>): Flowable<GetCouponDetails>
    {
        // The codes list is wrapped unchanged, whether or not it is empty, and the service is used
        // without a null check.
        return mRepositoryManager.getService(UserService::class.java).userCouponDetails(CouponDetailParam(coupon_codes))
    }

    override fun getCoupons(): Flowable<UserCoupons>
    {
        // Takes no arguments, so no parameters are sent from this side.
        return mRepositoryManager.getService(UserService::class.java).userCoupons()
    }
}
