/*
 * Fragment-scoped model that fetches coupon grab progress by calling CouponService through the
 * injected ServiceManager.
 */
package lib.component.goods.page.home

import mvp.BaseModel
import io.reactivex.Flowable
import javax.inject.Inject
import app.inject.ServiceManager
import lib.base.common.di.scope.FragmentScope
import lib.common.datasource.entity.news.coupon.GetGrabCouponProgress
import lib.component.goods.api.CouponService

@FragmentScope
class FlashCouponsItemModel @Inject constructor(repositoryManager: ServiceManager) : BaseModel(repositoryManager),
	FlashCouponsItemContract.Model {
	override fun getGrabCouponProgress(): Flowable<GetGrabCouponProgress> {
		// No arguments are sent, so any filtering of the progress data falls to the service or the
		// view.
		return mRepositoryManager.getService(CouponService::class.java).getGrabCouponProgress()
	}
}
