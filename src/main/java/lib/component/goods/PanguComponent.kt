/*
 * Dagger component under FragmentScope that injects a PanguFragment from PanguModule plus
 * dependencies exposed by AppComponent.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.goods.page.pangu.PanguFragment
import lib.component.goods.page.pangu.PanguModule

@FragmentScope
@Component(modules = [PanguModule::class], dependencies = [AppComponent::class])
interface PanguComponent {
  fun inject(fragment: PanguFragment)
}
