/*
 * Declares the activity-scoped Dagger component that joins CouponModule with the bindings of
 * AppComponent for the user's coupon list.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.CouponModule
import lib.component.user.page.coupon.UserCouponsActivity

/**
 * Its Dagger output is the hand-kept DaggerCouponComponent.
 */
@ActivityScope
@Component(modules = [CouponModule::class], dependencies = [AppComponent::class])
interface CouponComponent {
    /**
     * This must run before the activity reads any of its injected fields.
     */
    fun inject(activity: UserCouponsActivity)
}
