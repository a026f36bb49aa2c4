/*
 * Dagger module that provides the activity's own view and binds FlashCouponsModel as the flash
 * coupon contract's model, both in activity scope.
 */
package lib.component.goods.page.home

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class FlashCouponsModule(private val view: FlashCouponsContract.View) {
    @ActivityScope
    @Provides
    internal fun providerFlashCouponsView(): FlashCouponsContract.View = view

    @ActivityScope
    @Provides
    internal fun providerFlashCouponsModel(model: FlashCouponsModel): FlashCouponsContract.Model = model
}
