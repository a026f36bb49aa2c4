/*
 * Dagger component under ActivityScope that combines SearchResultModule bindings with what
 * AppComponent exposes to inject a SearchResultActivity's fields.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.goods.page.search.SearchResultModule
import lib.component.goods.page.search.result.SearchResultActivity

@ActivityScope
@Component(
    modules = [SearchResultModule::class], dependencies = [AppComponent::class]
)
interface SearchResultComponent {

  fun inject(activity: SearchResultActivity)

}
