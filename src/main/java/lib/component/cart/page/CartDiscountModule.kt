/*
 * A Dagger module that gives the view passed to its constructor, and the injected
 * CartDiscountModel, to the activity-scoped graph as the contract's View and Model.
 */
package lib.component.cart.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class CartDiscountModule(private val view: CartDiscountContract.View) {

    /**
     * 提供当前的View视图
     */
    @Provides
    @ActivityScope
    internal fun providerCartDiscountView(): CartDiscountContract.View {
        return view
    }

    @Provides
    @ActivityScope
    internal fun providerCartDiscountModel(model: CartDiscountModel): CartDiscountContract.Model {
        return model
    }

}
