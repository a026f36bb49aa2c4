package lib.component.cart

import app.di.AppComponent
import dagger.Component
import lib.base.common.di.scope.ActivityScope
import lib.base.common.di.scope.FragmentScope
import lib.component.cart.page.CartMainModule
import lib.component.cart.page.main.CartMainFragment

/** The cart pages' component; DaggerCartComponent is its hand-kept output. */
@ActivityScope
@FragmentScope
@Component(
    modules = [CartMainModule::class],
    dependencies = [AppComponent::class]
)
interface CartComponent {
    fun inject(fragment: CartMainFragment)
}
