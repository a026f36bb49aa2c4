/*
 * Dagger module that binds the view given to its constructor and the injected result model to the
 * search result contract within the activity scope.
 */
package lib.component.goods.page.search

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class SearchResultModule(private val view: SearchResultContract.View) {
    @ActivityScope
    @Provides
    internal fun providerSearchResultView(): SearchResultContract.View = view

    @ActivityScope
    @Provides
    internal fun providerSearchResultModel(model: SearchResultModel): SearchResultContract.Model = model
}
