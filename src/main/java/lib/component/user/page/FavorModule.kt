/*
 * Dagger module that hands the favor view it was built with, and the injected FavorModel as the
 * favor model interface, to activity-scoped components.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class FavorModule(private val view: FavorContract.View) {

    @ActivityScope
    @Provides
    internal fun providerFavorView(): FavorContract.View {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerFavorModel(model: FavorModel): FavorContract.Model {
        return model
    }
}
