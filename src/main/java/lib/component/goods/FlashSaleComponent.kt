/*
 * Dagger component under FragmentScope that injects a FlashSaleFragment from FlashSaleModule, and
 * its builder must be given an AppComponent instance.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.goods.page.pangu.FlashSaleFragment
import lib.component.goods.page.pangu.FlashSaleModule

@FragmentScope
@Component(modules = [FlashSaleModule::class], dependencies = [AppComponent::class])
interface FlashSaleComponent {

  fun inject(fragment: FlashSaleFragment)

}
