/*
 * Dagger component that injects SplashActivity, combining SplashModule with the app-wide
 * AppComponent under the activity scope.
 */
package android.base.app

import android.base.app.mvp.ui.activity.SplashActivity
import app.di.AppComponent
import dagger.Component
import lib.base.common.di.scope.ActivityScope

@ActivityScope
@Component(modules = [SplashModule::class], dependencies = [AppComponent::class])
interface SplashComponent {
    fun inject(activity: SplashActivity)
}
