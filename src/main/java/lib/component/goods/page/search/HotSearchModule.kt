/*
 * Supplies Dagger, within the fragment scope, with the view given to the constructor and the
 * injected HotSearchModel as the contract's model.
 */
package lib.component.goods.page.search

import dagger.Module
import dagger.Provides

import lib.base.common.di.scope.FragmentScope

@Module
class HotSearchModule(private val view: HotSearchContract.View) {

    @Provides
    @FragmentScope
    internal fun providerHotSearchView(): HotSearchContract.View {
        return view
    }

    @Provides
    @FragmentScope
    internal fun providerHotSearchModel(model: HotSearchModel): HotSearchContract.Model {
        return model
    }

}
