/*
 * Dagger component that injects MainActivity, combining CmMainModule with the app-wide
 * AppComponent under the activity scope.
 */
package android.base.app

import android.base.app.mvp.ui.activity.MainActivity
import app.di.AppComponent
import dagger.Component
import lib.base.common.di.scope.ActivityScope

@ActivityScope
@Component(modules = [CmMainModule::class], dependencies = [AppComponent::class])
interface CmMainComponent {
    fun inject(activity: MainActivity)
}
