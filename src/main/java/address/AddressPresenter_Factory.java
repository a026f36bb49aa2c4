/*
 * Builds a UserAddressPresenter for the dependency graph. get pulls a model and a view from the
 * two providers and passes them to newInstance, which calls the constructor. create and the public
 * constructor do the same wiring, and newInstance lets callers build the presenter from objects
 * they already hold.
 */
package address;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.user.page.AddressContract;
import lib.component.user.page.address.UserAddressPresenter;

/**
 * The scope is metadata only; this factory caches nothing.
 */
@DaggerGenerated
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
public final class AddressPresenter_Factory implements Factory<UserAddressPresenter> {
    public final Provider<AddressContract.Model> modelProvider;

    public final Provider<AddressContract.View> viewProvider;

    public AddressPresenter_Factory(Provider<AddressContract.Model> modelProvider,
            Provider<AddressContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public UserAddressPresenter get() {
        // The model provider is asked before the view provider, and each call asks both again, so
        // a new presenter comes back every time.
        return newInstance(modelProvider.get(), viewProvider.get());
    }

    public static AddressPresenter_Factory create(Provider<AddressContract.Model> modelProvider,
            Provider<AddressContract.View> viewProvider) {
        return new AddressPresenter_Factory(modelProvider, viewProvider);
    }

    public static UserAddressPresenter newInstance(AddressContract.Model model, AddressContract.View view) {
        return new UserAddressPresenter(model, view);
    }
}
