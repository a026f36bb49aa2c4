/*
 * Dagger component at activity scope that injects InstaPostDetailActivity from InstaDetailModule
 * bindings plus what AppComponent exposes.
 */
package lib.component.insta

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.insta.page.InstaDetailModule
import lib.component.insta.page.detail.InstaPostDetailActivity

@ActivityScope
@Component(
        modules = [InstaDetailModule::class],
        dependencies = [AppComponent::class]
)
interface InstaDetailComponent {
    fun inject(activity: InstaPostDetailActivity)

}
