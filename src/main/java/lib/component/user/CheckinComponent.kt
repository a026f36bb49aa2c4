/*
 * Declares the activity-scoped Dagger component that joins CheckinModule with the bindings of
 * AppComponent for the check-in page.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.CheckinModule
import lib.component.user.page.checkin.UserCheckinActivity

/**
 * Its Dagger output is the hand-kept DaggerCheckinComponent.
 */
@ActivityScope
@Component(modules = [CheckinModule::class], dependencies = [AppComponent::class])
interface CheckinComponent {
    /**
     * This must run before the activity reads any of its injected fields.
     */
    fun inject(activity: UserCheckinActivity)
}
