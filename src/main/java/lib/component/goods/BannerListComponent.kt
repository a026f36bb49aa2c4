/*
 * Dagger component under ActivityScope that combines BannerListModule bindings with what
 * AppComponent exposes to inject a BannerListActivity's fields.
 */
package lib.component.goods

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.goods.page.home.BannerListModule
import lib.component.goods.page.home.bannerlist.BannerListActivity

@ActivityScope
@Component(
        modules = [BannerListModule::class], dependencies = [AppComponent::class]
)
interface BannerListComponent {

    fun inject(activity: BannerListActivity)
}
