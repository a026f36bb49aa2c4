/*
 * Declares a fragment-scoped Dagger component that joins OrderModule with AppComponent for the
 * order list fragment.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.FragmentScope
import lib.component.user.page.OrderModule
import lib.component.user.page.order.list.UserOrdersFragment

/**
 * Its Dagger output is the hand-kept DaggerOrderComponent.
 */
@FragmentScope
@Component(modules = [OrderModule::class], dependencies = [AppComponent::class])
interface OrderComponent {
    /**
     * Scoped bindings are held once per built component.
     */
    fun inject(fragment: UserOrdersFragment)
}
