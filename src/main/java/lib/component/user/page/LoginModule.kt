/*
 * Dagger module that hands the login view it was built with, and the injected LoginModel as the
 * login model interface, to activity-scoped components.
 */
package lib.component.user.page

import dagger.Module
import dagger.Provides
import lib.base.common.di.scope.ActivityScope

@Module
class LoginModule(private val view: LoginContract.View) {

    @ActivityScope
    @Provides
    internal fun providerLoginView(): LoginContract.View {
        return this.view
    }

    @ActivityScope
    @Provides
    internal fun providerLoginModel(model: LoginModel): LoginContract.Model {
        return model
    }
}
