/*
 * Dagger component under FragmentScope that injects a HomeItemFragment from HomeItemModule plus
 * dependencies exposed by AppComponent.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.goods.page.home.HomeItemFragment
import lib.component.goods.page.home.HomeItemModule

@FragmentScope
@Component(modules = [HomeItemModule::class], dependencies = [AppComponent::class])
interface HomeItemComponent {
  fun inject(fragment: HomeItemFragment)
}
