/*
 * Dagger module for the activity scope: it provides the view handed to its constructor, and the
 * injected UserOrderReviewModel under the contract's Model type.
 */
package lib.component.user.page

import lib.base.common.di.scope.ActivityScope

@dagger.Module
class UserOrderReviewModule(private val view: UserOrderReviewContract.View) {
    @ActivityScope
    @dagger.Provides
    internal fun providerUserOrderReviewView(): UserOrderReviewContract.View {
        return view
    }

    @ActivityScope
    @dagger.Provides
    internal fun providerUserOrderReviewModel(model: UserOrderReviewModel): UserOrderReviewContract.Model {
        return model
    }
}
