/*
 * Dagger component under FragmentScope that injects a HomePageV2Fragment from HomePageV2Module,
 * and its builder must be given an AppComponent instance.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.goods.page.home.HomePageV2Fragment
import lib.component.goods.page.home.HomePageV2Module

@FragmentScope
@Component(modules = [HomePageV2Module::class], dependencies = [AppComponent::class])
interface HomePageV2Component {
  fun inject(fragment: HomePageV2Fragment)
}
