/*
 * Dagger component at fragment scope that injects InstaMainFragment, combining InstaMainModule
 * bindings with those AppComponent exposes.
 */
package lib.component.insta

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.insta.page.InstaMainModule
import lib.component.insta.page.main.InstaMainFragment

@FragmentScope
@Component(
        modules = [InstaMainModule::class],
        dependencies = [AppComponent::class]
)
interface InstaMainComponent {
    fun inject(fragment: InstaMainFragment)

}
