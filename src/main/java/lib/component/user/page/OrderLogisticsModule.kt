/*
 * Dagger module that hands the logistics view it was built with, and the injected
 * OrderLogisticsModel as the model interface, to activity-scoped components.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class OrderLogisticsModule(private val view: OrderLogisticsContract.View) {

    @ActivityScope
    @Provides
    internal fun providerOrderLogisticsView(): OrderLogisticsContract.View {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerOrderLogisticsModel(model: OrderLogisticsModel): OrderLogisticsContract.Model {
        return model
    }
}
