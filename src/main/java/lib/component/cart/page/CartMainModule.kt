/*
 * A Dagger module that gives the view passed to its constructor, and the injected CartMainModel,
 * to the fragment-scoped graph as the contract's View and Model.
 */
package lib.component.cart.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.FragmentScope

@Module
class CartMainModule(private val view: CartMainContract.View) {

    /**
     * 提供当前的View视图
     */
    @Provides
    @FragmentScope
    internal fun providerCartMainView(): CartMainContract.View {
        return view
    }

    @Provides
    @FragmentScope
    internal fun providerCartMainModel(model: CartMainModel): CartMainContract.Model {
        return model
    }

}
