/*
 * Supplies UserLoginActivity with its presenter: LoginComponentBuilder gathers a LoginModule and
 * an AppComponent, and LoginComponentImpl links providers from the AppComponent's ServiceManager
 * through the login model and the module's contract-typed model and view to the presenter. A call
 * to inject reads the presenter and gives it to the activity base-class injector. Apart from the
 * ServiceManager wrapper, each provider is DoubleCheck-cached, so a component instance creates
 * each object at most once.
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
import lib.component.user.page.LoginContract;
import lib.component.user.page.LoginModel;
import lib.component.user.page.LoginModelFactory;
import lib.component.user.page.LoginModule;
import lib.component.user.page.LoginViewFactory;
import lib.component.user.page.login.UserLoginActivity;
import lib.component.user.page.login.UserLoginPresenter;

import model.LoginModel_Factory;
import login.LoginPresenter_Factory;

@DaggerGenerated
public final class DaggerLoginComponent {
  public static LoginComponentBuilder builder() {
    return new LoginComponentBuilder();
  }

  /**
   * 值管理构造器。
   **/
  public static final class LoginComponentBuilder {
    /**
     * Null until loginModule is called; build refuses to proceed while it is null.
     */
    public LoginModule module;

    public AppComponent appComponent;

    public LoginComponentBuilder() {
    }

    public LoginComponentBuilder loginModule(LoginModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public LoginComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Setters throw NullPointerException on null, so the IllegalStateException from these checks
     * means a setter was skipped entirely.
     */
    public LoginComponent build() {
      Preconditions.checkBuilderRequirement(module, LoginModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new LoginComponentImpl(module, appComponent);
    }
  }

  /**
   * 注解式容器实现。
   **/
  public static final class LoginComponentImpl implements LoginComponent {
    public final LoginComponentImpl loginComponentImpl = this;

    public Provider<ServiceManager> appProvider;

    public Provider<LoginModel> modelProvider;

    public Provider<LoginContract.Model> bindModelProvider;

    public Provider<LoginContract.View> bindViewProvider;

    public Provider<UserLoginPresenter> userLoginPresenterProvider;

    public LoginComponentImpl(LoginModule module, AppComponent appComponent) {

      initialize(module, appComponent);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final LoginModule module, final AppComponent appComponent) {
      // Assignment order is required: each factory below keeps a reference to the provider fields
      // set before it, and a field not yet set is still null.
      this.appProvider = new LoginAppProvider(appComponent);
      this.modelProvider = DoubleCheck.provider(LoginModel_Factory.create(appProvider));
      this.bindModelProvider = DoubleCheck.provider(LoginModelFactory.create(module, modelProvider));
      // The view comes from the module alone and, once created, is reused for the life of this
      // component.
      this.bindViewProvider = DoubleCheck.provider(LoginViewFactory.create(module));
      this.userLoginPresenterProvider =
          DoubleCheck.provider(LoginPresenter_Factory.create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(UserLoginActivity fragment) {
      injectUserLoginActivity(fragment);
    }

    @CanIgnoreReturnValue
    public final UserLoginActivity injectUserLoginActivity(UserLoginActivity instance) {
      // Pulls the cached presenter; the first call triggers its creation, later calls reuse it.
      BusinessMvpActivity_MembersInjector
          .injectMPresenter(instance, userLoginPresenterProvider.get());
      return instance;
    }

    public static final class LoginAppProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public LoginAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // No caching in this wrapper: each get queries AppComponent, and a null result raises
        // NullPointerException.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
