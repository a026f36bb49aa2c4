/*
 * Dagger component under FragmentScope that injects a CategoryFragment from CategoryModule
 * bindings plus dependencies exposed by AppComponent.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.goods.page.search.CategoryModule
import lib.component.goods.page.search.category.CategoryFragment

@FragmentScope
@Component(modules = [CategoryModule::class], dependencies = [AppComponent::class])
interface CategoryComponent {
  fun inject(fragment: CategoryFragment)
}
