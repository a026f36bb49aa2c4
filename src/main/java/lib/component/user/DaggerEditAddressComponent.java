/*
 * Builds the dependencies injected into UserEditAddressActivity: a builder collects an
 * EditAddressModule and an AppComponent, and the resulting component links providers from the
 * AppComponent's ServiceManager through the concrete model and the module's contract-typed model
 * and view up to the presenter. Injecting a UserEditAddressActivity takes the presenter from the
 * end of that chain and hands it to the activity base-class injector. All links but the
 * ServiceManager one are DoubleCheck-wrapped, so one component yields one presenter.
 */
package lib.component.user;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.component.user.page.EditAddressContract;
import lib.component.user.page.EditAddressModel;
import lib.component.user.page.EditAddressModelFactory;
import lib.component.user.page.EditAddressModule;
import lib.component.user.page.EditAddressViewFactory;
import lib.component.user.page.address.UserEditAddressActivity;
import lib.component.user.page.address.UserEditAddressPresenter;

import model.EditAddressModel_Factory;
import address.UserEditAddressPresenter_Factory;

@DaggerGenerated
public final class DaggerEditAddressComponent {
  public static EditAddressComponentBuilder builder() {
    return new EditAddressComponentBuilder();
  }

  /**
   * 值管理构造器。
   **/
  public static final class EditAddressComponentBuilder {
    public EditAddressModule module;

    public AppComponent appComponent;

    public EditAddressComponentBuilder() {
    }

    /**
     * Rejects null at once with a NullPointerException; calling it twice keeps only the last
     * module.
     */
    public EditAddressComponentBuilder editAddressModule(EditAddressModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public EditAddressComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Both setters must run first; if either value is missing, checkBuilderRequirement throws
     * IllegalStateException here, before any provider exists.
     */
    public EditAddressComponent build() {
      Preconditions.checkBuilderRequirement(module, EditAddressModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new EditAddressComponentImpl(module, appComponent);
    }
  }

  /**
   * 注解式容器实现。
   **/
  public static final class EditAddressComponentImpl implements EditAddressComponent {
    public final EditAddressComponentImpl editAddressComponentImpl = this;

    public Provider<ServiceManager> appProvider;

    public Provider<EditAddressModel> modelProvider;

    public Provider<EditAddressContract.Model> bindModelProvider;

    public Provider<EditAddressContract.View> bindViewProvider;

    public Provider<UserEditAddressPresenter> userEditAddressPresenterProvider;

    public EditAddressComponentImpl(EditAddressModule module, AppComponent appComponent) {

      initialize(module, appComponent);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final EditAddressModule module, final AppComponent appComponent) {
      // Order matters: each factory below captures provider fields assigned above it, so moving a
      // line up would hand it a field that is still null.
      this.appProvider = new EditAddressAppProvider(appComponent);
      this.modelProvider = DoubleCheck
          .provider(EditAddressModel_Factory.create(appProvider));
      this.bindModelProvider = DoubleCheck
          .provider(EditAddressModelFactory.create(module, modelProvider));
      // The view needs only the module, so it does not depend on the model chain.
      this.bindViewProvider = DoubleCheck.provider(EditAddressViewFactory.create(module));
      this.userEditAddressPresenterProvider =
          DoubleCheck.provider(UserEditAddressPresenter_Factory
              .create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(UserEditAddressActivity fragment) {
      injectUserEditAddressActivity(fragment);
    }

    @CanIgnoreReturnValue
    public final UserEditAddressActivity injectUserEditAddressActivity(
        UserEditAddressActivity instance) {
      // The presenter is created on the first get and cached by DoubleCheck; later injects on this
      // same component receive that same instance.
      BusinessMvpActivity_MembersInjector
          .injectMPresenter(instance, userEditAddressPresenterProvider.get());
      return instance;
    }

    public static final class EditAddressAppProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public EditAddressAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Not cached here: each get asks AppComponent again and throws NullPointerException if
        // getRepositoryManager returns null.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
