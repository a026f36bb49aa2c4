/*
 * Dagger component under ActivityScope that injects a SearchGoodsActivity from SearchGoodsModule,
 * and its builder must be given an AppComponent instance.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.goods.page.search.SearchGoodsModule
import lib.component.goods.page.search.search.SearchGoodsActivity

@ActivityScope
@Component(modules = [SearchGoodsModule::class], dependencies = [AppComponent::class])
interface SearchGoodsComponent {
  fun inject(activity: SearchGoodsActivity)
}
