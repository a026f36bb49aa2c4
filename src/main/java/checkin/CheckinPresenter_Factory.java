/*
 * Builds a UserCheckinPresenter from a check-in model and view. get takes one of each from the two
 * providers, model first, and hands them to newInstance, which calls the constructor. create wraps
 * the providers, and newInstance serves callers that already hold a model and a view.
 */
package checkin;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.CheckinContract;
import lib.component.user.page.checkin.UserCheckinPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class CheckinPresenter_Factory implements Factory<UserCheckinPresenter> {
    public final Provider<CheckinContract.Model> modelProvider;

    public final Provider<CheckinContract.View> viewProvider;

    public CheckinPresenter_Factory(Provider<CheckinContract.Model> modelProvider,
            Provider<CheckinContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserCheckinPresenter get() {
        // Nothing is remembered between calls: each get asks both providers again and returns a
        // new presenter.
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static CheckinPresenter_Factory create(Provider<CheckinContract.Model> modelProvider,
            Provider<CheckinContract.View> viewProvider) {
        return new CheckinPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserCheckinPresenter newInstance(CheckinContract.Model model, CheckinContract.View view) {
        return new UserCheckinPresenter(model, view);
    }
}
