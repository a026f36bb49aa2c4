/*
 * Dagger module giving the coupon page's view, taken at construction, and CouponModel as their
 * contract types within one activity scope.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
//构造方法传入此Module的管理的View
class CouponModule(private val view: CouponContract.View)
{
    @ActivityScope
    @Provides
    internal fun providerCouponView(): CouponContract.View
    {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerCouponModel(model: CouponModel): CouponContract.Model
    {
        return model
    }
}
