/*
 * Dagger component under FragmentScope that injects a FlashCouponsItemFragment using
 * FlashCouponsItemModule bindings together with dependencies exposed by AppComponent.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.goods.page.home.FlashCouponsItemModule
import lib.component.goods.page.home.coupon.FlashCouponsItemFragment

@FragmentScope
@Component(modules = [FlashCouponsItemModule::class], dependencies = [AppComponent::class])
interface FlashCouponsItemComponent {
  fun inject(fragment: FlashCouponsItemFragment)

}
