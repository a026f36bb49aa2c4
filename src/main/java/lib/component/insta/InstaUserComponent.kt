/*
 * Dagger component at activity scope that injects InstaFollowDetailActivity from InstaUserModule
 * bindings plus what AppComponent exposes.
 */
package lib.component.insta

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.insta.page.InstaUserModule
import lib.component.insta.page.user.InstaFollowDetailActivity

@ActivityScope
@Component(
        modules = [InstaUserModule::class],
        dependencies = [AppComponent::class]
)
interface InstaUserComponent {
    fun inject(activity: InstaFollowDetailActivity)

}
