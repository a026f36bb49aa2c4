/*
 * Declares the activity-scoped Dagger component that joins FavorModule with the bindings of
 * AppComponent for the favorites page.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.FavorModule
import lib.component.user.page.favor.UserFavorActivity

/**
 * Its Dagger output is the hand-kept DaggerFavorComponent.
 */
@ActivityScope
@Component(modules = [FavorModule::class], dependencies = [AppComponent::class])
interface FavorComponent {
    /**
     * This must run before the activity reads any of its injected fields.
     */
    fun inject(activity: UserFavorActivity)
}
