/*
 * Dagger module giving the ticket detail page's view, taken at construction, and
 * ConsultDetailModel as their contract types within one activity scope.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class ConsultDetailModule(private val view: ConsultDetailContract.View)
{
    @ActivityScope
    @Provides
    internal fun providerConsultDetailView(): ConsultDetailContract.View
    {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerConsultDetailModel(model: ConsultDetailModel): ConsultDetailContract.Model
    {
        return model
    }
}
