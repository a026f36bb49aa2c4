/*
 * Dagger module for the home page's fragment scope that supplies the view it was built with and
 * binds the injected HomePageV2Model as the contract's Model.
 */
package lib.component.goods.page.home

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.FragmentScope

@Module
class HomePageV2Module(
    private val view: HomePageV2Contract.View
) {

    @Provides
    @FragmentScope
    internal fun providerHomePageV2View(): HomePageV2Contract.View = view

    @Provides
    @FragmentScope
    internal fun providerHomePageV2Model(model: HomePageV2Model): HomePageV2Contract.Model = model

}
