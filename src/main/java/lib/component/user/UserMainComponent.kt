/*
 * Declares a fragment-scoped Dagger component that joins UserMainModule with AppComponent for the
 * user main fragment.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.user.page.UserMainModule
import lib.component.user.page.UserMainFragment

/**
 * Its Dagger output is the hand-kept DaggerUserMainComponent.
 */
@FragmentScope
@Component(modules = [UserMainModule::class], dependencies = [AppComponent::class])
interface UserMainComponent {
    /**
     * Scoped bindings are held once per built component.
     */
    fun inject(fragment: UserMainFragment)
}
