/*
 * Activity-scoped Dagger component that combines UserOrderReviewModule with AppComponent's
 * bindings to supply the order review page's dependencies.
 */
package lib.component.user

import dagger.Component
import app.di.AppComponent
import lib.base.common.di.scope.ActivityScope
import lib.component.user.page.UserOrderReviewModule
import lib.component.user.page.order.review.UserOrderReviewActivity

/**
 * Its Dagger output is the hand-kept DaggerUserReviewComponent.
 */
@ActivityScope
@Component(modules = [UserOrderReviewModule::class], dependencies = [AppComponent::class])
interface UserReviewComponent {
    /**
     * Fills the activity's injected members, so it must be called before the activity uses them.
     */
    fun inject(activity: UserOrderReviewActivity)
}
