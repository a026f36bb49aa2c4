/*
 * Gives the fragment's Dagger graph the view passed in and binds FlashSaleModel as the Model, both
 * fragment scoped.
 */
package lib.component.goods.page.pangu

import dagger.Module
import dagger.Provides

import lib.base.common.di.scope.FragmentScope

@Module
class FlashSaleModule(private val view: FlashSaleContract.View) {
    @Provides
    @FragmentScope
    internal fun providerFlashSaleView(): FlashSaleContract.View = view

    @Provides
    @FragmentScope
    internal fun providerFlashSaleModel(model: FlashSaleModel): FlashSaleContract.Model = model
}
