/*
 * Dagger module that hands the order detail view it was built with, and the injected
 * OrderDetailModel as the model interface, to activity-scoped components.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class OrderDetailModule(private val view: OrderDetailContract.View) {

    @ActivityScope
    @Provides
    internal fun providerOrderDetailView(): OrderDetailContract.View {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerOrderDetailModel(model: OrderDetailModel): OrderDetailContract.Model {
        return model
    }
}
