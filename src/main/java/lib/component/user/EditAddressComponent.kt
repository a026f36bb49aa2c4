/*
 * Declares the activity-scoped Dagger component that joins EditAddressModule with AppComponent.
 * UserEditAddressActivity builds it in setupActivityComponent.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.EditAddressModule
import lib.component.user.page.address.UserEditAddressActivity

/**
 * Its Dagger output is the hand-kept DaggerEditAddressComponent.
 */
@ActivityScope
@Component(modules = [EditAddressModule::class], dependencies = [AppComponent::class])
interface EditAddressComponent {
    /**
     * This fills the edit page's injected fields, including its presenter.
     */
    fun inject(activity: UserEditAddressActivity)
}
