/*
 * Declares the activity-scoped Dagger component that joins OrderDetailModule with the bindings of
 * AppComponent for the detail page of a single order.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.OrderDetailModule
import lib.component.user.page.order.detail.UserOrderDetailActivity

/**
 * Its Dagger output is the hand-kept DaggerOrderDetailComponent.
 */
@ActivityScope
@Component(modules = [OrderDetailModule::class], dependencies = [AppComponent::class])
interface OrderDetailComponent {
    /**
     * This must run before the activity reads any of its injected fields.
     */
    fun inject(activity: UserOrderDetailActivity)
}
