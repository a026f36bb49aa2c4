/*
 * Dagger module that binds the view given to its constructor and the injected suggestion model to
 * their contract interfaces within the activity scope.
 */
package lib.component.goods.page.search

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class SearchGoodsModule(private val view: SearchGoodsContract.View) {
    @ActivityScope
    @Provides
    internal fun providerSearchGoodsView(): SearchGoodsContract.View = view

    @ActivityScope
    @Provides
    internal fun providerSearchGoodsModel(model: SearchGoodsModel): SearchGoodsContract.Model = model
}
