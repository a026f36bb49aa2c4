/*
 * Dagger module that hands the constructor-supplied view to the place-order contract and binds
 * PlaceOrderModel as its Model, both activity-scoped.
 */
package lib.component.cart.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class PlaceOrderModule(private val view: PlaceOrderContract.View) {
    @Provides
    @ActivityScope
    internal fun providerPlaceOrderView(): PlaceOrderContract.View = this.view

    @Provides
    @ActivityScope
    internal fun providerPlaceOrderModel(model: PlaceOrderModel): PlaceOrderContract.Model = model
}
