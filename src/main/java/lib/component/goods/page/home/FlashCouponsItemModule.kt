/*
 * Dagger module that supplies the fragment's own view and binds FlashCouponsItemModel as the item
 * contract's model, both in fragment scope.
 */
package lib.component.goods.page.home

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.FragmentScope

@Module
class FlashCouponsItemModule(private val view: FlashCouponsItemContract.View) {

    /**
     * The view is whatever was passed to this module's constructor.
     */
    @FragmentScope
    @Provides
    internal fun providerFlashCouponsItemView(): FlashCouponsItemContract.View = view

    @FragmentScope
    @Provides
    internal fun providerFlashCouponsItemModel(model: FlashCouponsItemModel): FlashCouponsItemContract.Model = model
}
