/*
 * Dagger component under FragmentScope that injects a HotSearchFragment using HotSearchModule
 * bindings together with dependencies exposed by AppComponent.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.goods.page.search.HotSearchModule
import lib.component.goods.page.search.hot.HotSearchFragment

@FragmentScope
@Component(modules = [HotSearchModule::class], dependencies = [AppComponent::class])
interface HotSearchComponent {
  fun inject(fragment: HotSearchFragment)
}
