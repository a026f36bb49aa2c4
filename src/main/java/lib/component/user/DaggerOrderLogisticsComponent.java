/*
 * Supplies UserOrderLogisticsActivity with its presenter. OrderLogisticsComponentBuilder collects
 * an OrderLogisticsModule and an AppComponent, and OrderLogisticsComponentImpl links them into
 * providers: the AppComponent's ServiceManager feeds the logistics model, the module supplies the
 * contract model from it and also the view, and both feed the presenter. inject gives the
 * presenter to the activity base-class injector. All but the ServiceManager wrapper are
 * DoubleCheck-cached for the component's lifetime.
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
import lib.component.user.page.OrderLogisticsContract;
import lib.component.user.page.OrderLogisticsModel;
import lib.component.user.page.OrderLogisticsModelFactory;
import lib.component.user.page.OrderLogisticsModule;
import lib.component.user.page.OrderLogisticsViewFactory;
import lib.component.user.page.order.logistics.UserOrderLogisticsActivity;
import lib.component.user.page.order.logistics.UserOrderLogisticsPresenter;

import model.OrderLogisticsModel_Factory;
import logistics.OrderLogisticsPresenter_Factory;

@DaggerGenerated
public final class DaggerOrderLogisticsComponent {
  /**
   * Each call yields a fresh builder with both fields null.
   */
  public static OrderLogisticsComponentBuilder builder() {
    return new OrderLogisticsComponentBuilder();
  }

  /**
   * 值管理构造器。
   **/
  public static final class OrderLogisticsComponentBuilder {
    public OrderLogisticsModule module;

    public AppComponent appComponent;

    public OrderLogisticsComponentBuilder() {
    }

    /**
     * A null argument throws NullPointerException here; a second call overwrites the first module.
     */
    public OrderLogisticsComponentBuilder orderLogisticsModule(OrderLogisticsModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public OrderLogisticsComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Throws IllegalStateException unless both setters ran, since they already reject null values.
     */
    public OrderLogisticsComponent build() {
      Preconditions.checkBuilderRequirement(module, OrderLogisticsModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new OrderLogisticsComponentImpl(module, appComponent);
    }
  }

  /**
   * 注解式容器实现。
   **/
  public static final class OrderLogisticsComponentImpl implements OrderLogisticsComponent {
    public final OrderLogisticsComponentImpl orderLogisticsComponentImpl = this;

    public Provider<ServiceManager> appProvider;

    public Provider<OrderLogisticsModel> modelProvider;

    public Provider<OrderLogisticsContract.Model> bindModelProvider;

    public Provider<OrderLogisticsContract.View> bindViewProvider;

    public Provider<UserOrderLogisticsPresenter> userOrderLogisticsPresenterProvider;

    public OrderLogisticsComponentImpl(OrderLogisticsModule module, AppComponent appComponent) {

      initialize(module, appComponent);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final OrderLogisticsModule module, final AppComponent appComponent) {
      // Order is fixed: each factory below captures provider fields already assigned, and one
      // still unassigned would be captured as null.
      this.appProvider = new OrderLogisticsAppProvider(appComponent);
      this.modelProvider = DoubleCheck.provider(OrderLogisticsModel_Factory.create(appProvider));
      this.bindModelProvider =
          DoubleCheck.provider(OrderLogisticsModelFactory.create(module, modelProvider));
      // The view depends on the module only; DoubleCheck keeps the first view it produces.
      this.bindViewProvider = DoubleCheck.provider(OrderLogisticsViewFactory.create(module));
      // Assigned last because the presenter factory takes both the model and view providers.
      this.userOrderLogisticsPresenterProvider =
          DoubleCheck
              .provider(OrderLogisticsPresenter_Factory.create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(UserOrderLogisticsActivity fragment) {
      injectUserOrderLogisticsActivity(fragment);
    }

    @CanIgnoreReturnValue
    public final UserOrderLogisticsActivity injectUserOrderLogisticsActivity(
        UserOrderLogisticsActivity instance) {
      // Gets the cached presenter, creating it only on the first call for this component.
      BusinessMvpActivity_MembersInjector
          .injectMPresenter(instance, userOrderLogisticsPresenterProvider.get());
      return instance;
    }

    /**
     * Bridges AppComponent into the provider chain without caching; each get calls
     * getRepositoryManager anew.
     */
    public static final class OrderLogisticsAppProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public OrderLogisticsAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // A null result throws NullPointerException rather than passing null on to the model
        // factory.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
