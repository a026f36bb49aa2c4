/*
 * Supplies a UserFavorPresenter for dependency injection: get() requests the favor contract's
 * model and then its view from the providers and passes them to newInstance, which calls the
 * presenter's constructor. create pairs two providers into a factory, and newInstance is for
 * callers that already have both values.
 */
package favor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.FavorContract;
import lib.component.user.page.favor.UserFavorPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class FavorPresenter_Factory implements Factory<UserFavorPresenter> {
    public final Provider<FavorContract.Model> modelProvider;

    public final Provider<FavorContract.View> viewProvider;

    public FavorPresenter_Factory(Provider<FavorContract.Model> modelProvider,
            Provider<FavorContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserFavorPresenter get() {
        // Each call ends in a new presenter, since no result is stored between calls.
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static FavorPresenter_Factory create(Provider<FavorContract.Model> modelProvider,
            Provider<FavorContract.View> viewProvider) {
        return new FavorPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserFavorPresenter newInstance(FavorContract.Model model, FavorContract.View view) {
        // The model goes first and the view second, matching the order of the constructor's
        // parameters.
        return new UserFavorPresenter(model, view);
    }
}
