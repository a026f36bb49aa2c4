/*
 * Builds the object graph for the user address screen and injects its presenter into
 * UserAddressActivity. The builder must receive both an AddressModule and an AppComponent before
 * build. The component then wires, in order, the repository manager from the AppComponent, the
 * concrete address model, the contract Model, the contract View and the presenter. Every provider
 * except the repository one is wrapped in DoubleCheck, so each object is made once per component
 * and shared by later gets.
 */
package lib.component.user;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import address.AddressPresenter_Factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.di.AppComponent;

import javax.inject.Provider;

import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.user.page.AddressContract;
import lib.component.user.page.AddressModel;
import lib.component.user.page.AddressModelFactory;
import lib.component.user.page.AddressModule;
import lib.component.user.page.AddressViewFactory;
import lib.component.user.page.address.UserAddressActivity;
import lib.component.user.page.address.UserAddressPresenter;

import models.AddressModel_Factory;

import app.inject.ServiceManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAddressComponent {
  public static AddressComponentBuilder builder() {
    return new AddressComponentBuilder();
  }

  public static final class AddressComponentBuilder {
    public AddressModule addressModule;

    public AppComponent appComponent;

    public AddressComponentBuilder() {
    }

    public AddressComponentBuilder addressModule(AddressModule addressModule) {
      // Null is rejected when set, so a missing value can only come from never calling this
      // setter.
      this.addressModule = Preconditions.checkNotNull(addressModule);
      return this;
    }

    public AddressComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public AddressComponent build() {
      // build throws, naming the missing class, if either setter was skipped; this happens before
      // any provider exists.
      Preconditions.checkBuilderRequirement(addressModule, AddressModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new AddressComponentImpl(addressModule, appComponent);
    }
  }

  public static final class AddressComponentImpl implements AddressComponent {
    public final AddressComponentImpl component = this;

    /**
     * Not cached, so each get asks the AppComponent again for its repository manager.
     */
    public Provider<ServiceManager> serviceProvider;

    public Provider<AddressModel> addressModelProvider;

    public Provider<AddressContract.Model> addressModelProvider2;

    public Provider<AddressContract.View> viewProvider;

    public Provider<UserAddressPresenter> presenterProvider;

    public AddressComponentImpl(AddressModule addressModule, AppComponent appComponentParam) {

      initialize(addressModule, appComponentParam);

    }

    /**
     * Order matters: each create call receives providers assigned on the lines above it, so moving
     * a line up would pass a null provider into the chain.
     */
    public final void initialize(final AddressModule addressModule, final AppComponent appComponent) {
      this.serviceProvider = new AddressServiceProvider(appComponent);
      // DoubleCheck makes the first get build the model, and every later get returns that same
      // instance.
      this.addressModelProvider = DoubleCheck.provider(AddressModel_Factory.create(serviceProvider));
      this.addressModelProvider2 = DoubleCheck.provider(AddressModelFactory.create(addressModule, addressModelProvider));
      this.viewProvider = DoubleCheck.provider(AddressViewFactory.create(addressModule));
      this.presenterProvider = DoubleCheck.provider(AddressPresenter_Factory.create(addressModelProvider2, viewProvider));
    }

    @Override
    public void inject(UserAddressActivity activity) {
      injectUserAddressActivity(activity);
    }

    @CanIgnoreReturnValue
    public final UserAddressActivity injectUserAddressActivity(UserAddressActivity instance) {
      // Sets the activity's mPresenter. A second activity injected through the same component gets
      // the same cached presenter.
      BusinessMvpActivity_MembersInjector.injectMPresenter(instance, presenterProvider.get());
      return instance;
    }

    public static final class AddressServiceProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public AddressServiceProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
