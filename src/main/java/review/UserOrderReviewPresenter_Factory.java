/*
 * Dagger factory for UserOrderReviewPresenter. get() calls modelProvider first and viewProvider
 * second. newInstance then passes both to the presenter's constructor, so each call returns a new
 * presenter. The providers are public final fields read on every call, so a model or view is
 * reused only if those providers reuse it. create() only wraps the constructor, and newInstance
 * builds a presenter from values already at hand.
 */
package review;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.UserOrderReviewContract;
import lib.component.user.page.order.review.UserOrderReviewPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class UserOrderReviewPresenter_Factory implements Factory<UserOrderReviewPresenter> {
    public final Provider<UserOrderReviewContract.Model> modelProvider;

    public final Provider<UserOrderReviewContract.View> viewProvider;

    public UserOrderReviewPresenter_Factory(Provider<UserOrderReviewContract.Model> modelProvider,
            Provider<UserOrderReviewContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserOrderReviewPresenter get() {
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static UserOrderReviewPresenter_Factory create(Provider<UserOrderReviewContract.Model> modelProvider,
            Provider<UserOrderReviewContract.View> viewProvider) {
        return new UserOrderReviewPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserOrderReviewPresenter newInstance(UserOrderReviewContract.Model model, UserOrderReviewContract.View view) {
        return new UserOrderReviewPresenter(model, view);
    }
}
