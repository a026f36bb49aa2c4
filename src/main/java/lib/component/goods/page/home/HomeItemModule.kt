/*
 * Dagger module that provides the view given to its constructor and the injected HomeItemModel as
 * the contract's View and Model, each within FragmentScope.
 */
package lib.component.goods.page.home

import dagger.Module
import dagger.Provides

import lib.base.common.di.scope.FragmentScope

@Module
class HomeItemModule(private val view: HomeItemContract.View) {
    @FragmentScope
    @Provides
    internal fun providerHomeItemView(): HomeItemContract.View {
        return view
    }

    @FragmentScope
    @Provides
    internal fun providerHomeItemModel(model: HomeItemModel): HomeItemContract.Model {
        return model
    }
}
