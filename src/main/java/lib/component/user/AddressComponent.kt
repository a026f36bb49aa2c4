/*
 * Declares the activity-scoped Dagger component that combines AddressModule with the bindings of
 * the app-wide AppComponent for the address list page.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.AddressModule
import lib.component.user.page.address.UserAddressActivity

/**
 * Its Dagger output is the hand-kept DaggerAddressComponent.
 */
@ActivityScope
@Component(modules = [AddressModule::class], dependencies = [AppComponent::class])
interface AddressComponent {
    /**
     * This must run before the activity reads any of its injected fields.
     */
    fun inject(activity: UserAddressActivity)
}
