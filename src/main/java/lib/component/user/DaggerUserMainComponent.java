/*
 * Provides UserMainFragment with its presenter. UserMainComponentBuilder collects a UserMainModule
 * and an AppComponent; UserMainComponentImpl chains providers from the AppComponent's
 * ServiceManager through the user-main model and the module's contract model and view to the
 * presenter, built by UserMainPresenterFactory. inject sets it through the fragment base-class
 * injector. Each provider but the ServiceManager wrapper is cached once per component.
 */
package lib.component.user;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.AppComponent;
import app.inject.ServiceManager;
import lib.base.business.base.BusinessMvpFragment_MembersInjector;
import lib.component.user.page.UserMainContract;
import lib.component.user.page.UserMainFragment;
import lib.component.user.page.UserMainModel;
import lib.component.user.page.UserMainModelFactory;
import lib.component.user.page.UserMainModule;
import lib.component.user.page.UserMainPresenter;
import lib.component.user.page.UserMainPresenterFactory;
import lib.component.user.page.UserMainViewFactory;

import model.UserMainModel_Factory;

@DaggerGenerated
public final class DaggerUserMainComponent {
  public static UserMainComponentBuilder builder() {
    return new UserMainComponentBuilder();
  }

  /**
   * 值管理构造器。
   **/
  public static final class UserMainComponentBuilder {
    /**
     * Null until userMainModule is called; build fails while it is missing.
     */
    public UserMainModule module;

    public AppComponent appComponent;

    public UserMainComponentBuilder() {
    }

    public UserMainComponentBuilder userMainModule(UserMainModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public UserMainComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * An omitted setter causes IllegalStateException here naming the missing class; null arguments
     * were already refused by the setters.
     */
    public UserMainComponent build() {
      Preconditions.checkBuilderRequirement(module, UserMainModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new UserMainComponentImpl(module, appComponent);
    }
  }

  /**
   * 注解式容器实现。
   **/
  public static final class UserMainComponentImpl implements UserMainComponent {
    public final UserMainComponentImpl userMainComponentImpl = this;

    public Provider<ServiceManager> appProvider;

    public Provider<UserMainModel> modelProvider;

    public Provider<UserMainContract.Model> bindModelProvider;

    public Provider<UserMainContract.View> bindViewProvider;

    public Provider<UserMainPresenter> mPresenterProvider;

    public UserMainComponentImpl(UserMainModule module, AppComponent appComponent) {

      initialize(module, appComponent);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final UserMainModule module, final AppComponent appComponent) {
      // Order matters: later factories capture the provider fields assigned before them, so a
      // moved line would capture null.
      this.appProvider = new UserMainAppProvider(appComponent);
      this.modelProvider = DoubleCheck.provider(UserMainModel_Factory.create(appProvider));
      // The module's factory receives the cached concrete model provider and supplies the
      // contract-typed model.
      this.bindModelProvider =
          DoubleCheck.provider(UserMainModelFactory.create(module, modelProvider));
      this.bindViewProvider = DoubleCheck.provider(UserMainViewFactory.create(module));
      // Created last, as it takes both the model and view providers.
      this.mPresenterProvider =
          DoubleCheck.provider(UserMainPresenterFactory.create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(UserMainFragment fragment) {
      injectUserMainFragment(fragment);
    }

    @CanIgnoreReturnValue
    public final UserMainFragment injectUserMainFragment(UserMainFragment instance) {
      // Every inject through this component passes the same presenter, made on the first get.
      BusinessMvpFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
      return instance;
    }

    public static final class UserMainAppProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public UserMainAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Not cached: AppComponent is asked on every get, and a null reply raises
        // NullPointerException.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
