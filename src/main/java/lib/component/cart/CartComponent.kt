/*
 * Declares the cart pages' injection graph: the four page modules, AppComponent as the dependency,
 * and one inject method per page that gives that page its presenter.
 */
package lib.component.cart

import app.di.AppComponent
import dagger.Component
import lib.base.common.di.scope.ActivityScope
import lib.base.common.di.scope.FragmentScope
import lib.component.cart.page.CartDiscountModule
import lib.component.cart.page.CartMainModule
import lib.component.cart.page.PaySuccessModule
import lib.component.cart.page.PlaceOrderModule
import lib.component.cart.page.discount.CartDiscountActivity
import lib.component.cart.page.main.CartMainFragment
import lib.component.cart.page.order.CartPlaceOrderActivity
import lib.component.cart.page.payment.CartPaySuccessActivity

/** The cart pages' component; DaggerCartComponent is its hand-kept output. */
@ActivityScope
@FragmentScope
@Component(
    modules = [CartMainModule::class, CartDiscountModule::class, PlaceOrderModule::class, PaySuccessModule::class],
    dependencies = [AppComponent::class]
)
interface CartComponent {
    /**
     * Each inject call needs the module for that page to have been passed to the builder; without
     * it, the call throws before anything is built.
     */
    fun inject(fragment: CartMainFragment)

    fun inject(activity: CartDiscountActivity)

    fun inject(activity: CartPlaceOrderActivity)

    fun inject(activity: CartPaySuccessActivity)
}
