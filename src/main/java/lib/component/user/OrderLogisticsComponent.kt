/*
 * Declares the activity-scoped Dagger component that joins OrderLogisticsModule with the bindings
 * of AppComponent for an order's shipment tracking page.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.OrderLogisticsModule
import lib.component.user.page.order.logistics.UserOrderLogisticsActivity

/**
 * Its Dagger output is the hand-kept DaggerOrderLogisticsComponent.
 */
@ActivityScope
@Component(modules = [OrderLogisticsModule::class], dependencies = [AppComponent::class])
interface OrderLogisticsComponent {
    /**
     * This must run before the activity reads any of its injected fields.
     */
    fun inject(activity: UserOrderLogisticsActivity)
}
