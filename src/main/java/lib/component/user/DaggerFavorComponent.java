/*
 * Assembles what UserFavorActivity needs: FavorComponentBuilder takes a FavorModule and an
 * AppComponent, and FavorComponentImpl turns them into a provider chain running from the
 * AppComponent's ServiceManager to the favor model, the module-supplied contract model and view,
 * and finally the presenter. inject puts that presenter into the activity through the activity
 * base-class injector. Each link except the ServiceManager wrapper is cached per component
 * instance.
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
import lib.component.user.page.FavorContract;
import lib.component.user.page.FavorModel;
import lib.component.user.page.FavorModelFactory;
import lib.component.user.page.FavorModule;
import lib.component.user.page.FavorViewFactory;
import lib.component.user.page.favor.UserFavorActivity;
import lib.component.user.page.favor.UserFavorPresenter;

import model.FavorModel_Factory;
import favor.FavorPresenter_Factory;

@DaggerGenerated
public final class DaggerFavorComponent {
  /**
   * Each call returns a new, empty builder; builders share no state.
   */
  public static FavorComponentBuilder builder() {
    return new FavorComponentBuilder();
  }

  /**
   * 值管理构造器。
   **/
  public static final class FavorComponentBuilder {
    public FavorModule module;

    public AppComponent appComponent;

    public FavorComponentBuilder() {
    }

    public FavorComponentBuilder favorModule(FavorModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public FavorComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Throws IllegalStateException if favorModule or appComponent was never called; the setters
     * already reject null, so this catches only omissions.
     */
    public FavorComponent build() {
      Preconditions.checkBuilderRequirement(module, FavorModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new FavorComponentImpl(module, appComponent);
    }
  }

  /**
   * 注解式容器实现。
   **/
  public static final class FavorComponentImpl implements FavorComponent {
    public final FavorComponentImpl favorComponentImpl = this;

    public Provider<ServiceManager> appProvider;

    public Provider<FavorModel> modelProvider;

    public Provider<FavorContract.Model> bindModelProvider;

    public Provider<FavorContract.View> bindViewProvider;

    public Provider<UserFavorPresenter> userFavorPresenterProvider;

    public FavorComponentImpl(FavorModule module, AppComponent appComponent) {

      initialize(module, appComponent);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final FavorModule module, final AppComponent appComponent) {
      this.appProvider = new FavorAppProvider(appComponent);
      // DoubleCheck makes the model once, on first get, then returns it; providers above this line
      // must already be assigned, since the factory captures them.
      this.modelProvider = DoubleCheck.provider(FavorModel_Factory.create(appProvider));
      this.bindModelProvider =
          DoubleCheck.provider(FavorModelFactory.create(module, modelProvider));
      this.bindViewProvider = DoubleCheck.provider(FavorViewFactory.create(module));
      // Last in the sequence because it needs both the contract model and view providers assigned
      // above.
      this.userFavorPresenterProvider =
          DoubleCheck
              .provider(FavorPresenter_Factory.create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(UserFavorActivity fragment) {
      injectUserFavorActivity(fragment);
    }

    @CanIgnoreReturnValue
    public final UserFavorActivity injectUserFavorActivity(UserFavorActivity instance) {
      // Every inject on this component passes the same cached presenter, so two activities
      // injected here would share it.
      BusinessMvpActivity_MembersInjector
          .injectMPresenter(instance, userFavorPresenterProvider.get());
      return instance;
    }

    public static final class FavorAppProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public FavorAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Asks AppComponent on every get; a null ServiceManager ends in NullPointerException
        // before anything is returned.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
