/*
 * Dagger component under ActivityScope that combines GoodsDetailModule bindings with what
 * AppComponent exposes to inject a GoodsDetailActivity's fields.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.goods.page.goodsdetail.GoodsDetailActivity
import lib.component.goods.page.goodsdetail.GoodsDetailModule

@ActivityScope
@Component(
        modules = [GoodsDetailModule::class], dependencies = [AppComponent::class]
)
interface GoodsDetailComponent {

    fun inject(activity: GoodsDetailActivity)
}
