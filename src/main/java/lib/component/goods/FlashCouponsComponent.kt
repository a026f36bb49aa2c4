/*
 * Dagger component under ActivityScope that fills a FlashCouponsActivity from FlashCouponsModule,
 * and its builder must be given an AppComponent instance.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.goods.page.home.FlashCouponsModule
import lib.component.goods.page.home.coupon.FlashCouponsActivity

@ActivityScope
@Component(modules = [FlashCouponsModule::class], dependencies = [AppComponent::class])
interface FlashCouponsComponent {

  fun inject(activity: FlashCouponsActivity)

}
