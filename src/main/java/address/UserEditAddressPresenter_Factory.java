/*
 * Builds a UserEditAddressPresenter from an edit-address model and view. get asks both providers
 * and hands the results to newInstance. create is the static entry that wraps the two providers,
 * and newInstance builds the presenter straight from objects already at hand, skipping the
 * providers.
 */
package address;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.EditAddressContract;
import lib.component.user.page.address.UserEditAddressPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class UserEditAddressPresenter_Factory implements Factory<UserEditAddressPresenter> {
    public final Provider<EditAddressContract.Model> modelProvider;

    public final Provider<EditAddressContract.View> viewProvider;

    public UserEditAddressPresenter_Factory(Provider<EditAddressContract.Model> modelProvider,
            Provider<EditAddressContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserEditAddressPresenter get() {
        // No instance is kept: each get asks both providers again, model first, and returns a new
        // presenter, so any sharing must come from the providers passed in.
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static UserEditAddressPresenter_Factory create(Provider<EditAddressContract.Model> modelProvider,
            Provider<EditAddressContract.View> viewProvider) {
        return new UserEditAddressPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserEditAddressPresenter newInstance(EditAddressContract.Model model, EditAddressContract.View view) {
        return new UserEditAddressPresenter(model, view);
    }
}
