/*
 * Dagger module giving the check-in page's view, taken at construction, and CheckinModel as their
 * contract types within one activity scope.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class CheckinModule(private val view: CheckinContract.View)
{
    @ActivityScope
    @Provides
    internal fun providerCheckinView(): CheckinContract.View
    {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerCheckinModel(model: CheckinModel): CheckinContract.Model
    {
        return model
    }
}
