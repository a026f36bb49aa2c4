/*
 * Dagger module giving the ticket creation page's view, taken at construction, and ConsultModel as
 * their contract types within one activity scope.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class ConsultModule(private val view: ConsultContract.View)
{
    @ActivityScope
    @Provides
    internal fun providerConsultView(): ConsultContract.View
    {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerConsultModel(model: ConsultModel): ConsultContract.Model
    {
        return model
    }
}
