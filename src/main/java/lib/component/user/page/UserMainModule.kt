/*
 * Dagger module that hands the account view it was built with, and the injected UserMainModel as
 * the model interface, to fragment-scoped components.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.FragmentScope

@Module
class UserMainModule(private val view: UserMainContract.View) {

    @FragmentScope
    @Provides
    internal fun providerUserMainView(): UserMainContract.View {
        return this.view
    }

    @FragmentScope
    @Provides
    internal fun providerUserMainModel(model: UserMainModel): UserMainContract.Model {
        return model
    }
}
