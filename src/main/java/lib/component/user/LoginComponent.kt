/*
 * Declares the activity-scoped Dagger component that joins LoginModule with the bindings of
 * AppComponent for the login page.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.LoginModule
import lib.component.user.page.login.UserLoginActivity

/**
 * Its Dagger output is the hand-kept DaggerLoginComponent.
 */
@ActivityScope
@Component(modules = [LoginModule::class], dependencies = [AppComponent::class])
interface LoginComponent {
    /**
     * This must run before the activity reads any of its injected fields.
     */
    fun inject(activity: UserLoginActivity)
}
