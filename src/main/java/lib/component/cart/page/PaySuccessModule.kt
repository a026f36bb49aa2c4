/*
 * A Dagger module that gives the view passed to its constructor, and the injected PaySuccessModel,
 * to the activity-scoped graph as the contract's View and Model.
 */
package lib.component.cart.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class PaySuccessModule(private val view: PaySuccessContract.View) {

    /**
     * 提供当前的View视图
     */
    @Provides
    @ActivityScope
    internal fun providerPaySuccessView(): PaySuccessContract.View {
        return view
    }

    @Provides
    @ActivityScope
    internal fun providerPaySuccessModel(model: PaySuccessModel): PaySuccessContract.Model {
        return model
    }

}
