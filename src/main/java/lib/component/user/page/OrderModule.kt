/*
 * Dagger module that hands the order view it was built with, and the injected OrderModel as the
 * model interface, to fragment-scoped components.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.FragmentScope

@Module
class OrderModule(private val view: OrderContract.View) {

    @FragmentScope
    @Provides
    internal fun providerOrderView(): OrderContract.View {
        return this.view
    }

    @FragmentScope
    @Provides
    internal fun providerOrderModel(model: OrderModel): OrderContract.Model {
        return model
    }
}
