/*
 * Dagger module that exposes the view it was built with and binds BannerListModel as the
 * contract's model, both in activity scope.
 */
package lib.component.goods.page.home

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class BannerListModule(private val view: BannerListContract.View) {
	@ActivityScope
	@Provides
	internal fun providerBannerListView(): BannerListContract.View = view

	@ActivityScope
	@Provides
	internal fun providerBannerListModel(model: BannerListModel): BannerListContract.Model = model
}
