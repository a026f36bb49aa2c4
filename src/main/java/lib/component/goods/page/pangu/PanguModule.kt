/*
 * Dagger module for fragment scope: it provides the view handed to its constructor and binds
 * PanguModel as the contract model.
 */
package lib.component.goods.page.pangu

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.FragmentScope

@Module
class PanguModule(private val view: PanguContract.View) {

    @Provides
    @FragmentScope
    internal fun providerPanguView(): PanguContract.View {
        return this.view
    }

    @Provides
    @FragmentScope
    internal fun providerPanguModel(model: PanguModel): PanguContract.Model {
        return model
    }

}
