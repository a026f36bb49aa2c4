/*
 * Provides UserOrdersFragment with its presenter. OrderComponentBuilder collects an OrderModule
 * and an AppComponent; OrderComponentImpl then chains providers from the AppComponent's
 * ServiceManager through the order model and the module's contract model and view to the
 * presenter. inject passes that presenter to the fragment base-class injector. Every provider
 * except the ServiceManager wrapper is cached once per component.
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
import lib.component.user.page.OrderContract;
import lib.component.user.page.OrderModel;
import lib.component.user.page.OrderModelFactory;
import lib.component.user.page.OrderModule;
import lib.component.user.page.OrderViewFactory;
import lib.component.user.page.order.list.UserOrdersFragment;
import lib.component.user.page.order.list.UserOrdersPresenter;

import model.OrderModel_Factory;
import user.order.factory.UserOrdersPresenter_Factory;

@DaggerGenerated
public final class DaggerOrderComponent {
  /**
   * Returns a new builder on each call; nothing carries over between builders.
   */
  public static OrderComponentBuilder builder() {
    return new OrderComponentBuilder();
  }

  /**
   * 值管理构造器。
   **/
  public static final class OrderComponentBuilder {
    public OrderModule module;

    public AppComponent appComponent;

    public OrderComponentBuilder() {
    }

    /**
     * Null is rejected immediately with NullPointerException rather than at build time.
     */
    public OrderComponentBuilder orderModule(OrderModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public OrderComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Fails with IllegalStateException, naming the missing class, unless both orderModule and
     * appComponent were called.
     */
    public OrderComponent build() {
      Preconditions.checkBuilderRequirement(module, OrderModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new OrderComponentImpl(module, appComponent);
    }
  }

  /**
   * 注解式容器实现。
   **/
  public static final class OrderComponentImpl implements OrderComponent {
    public final OrderComponentImpl orderComponentImpl = this;

    public Provider<ServiceManager> appProvider;

    public Provider<OrderModel> modelProvider;

    public Provider<OrderContract.Model> bindModelProvider;

    public Provider<OrderContract.View> bindViewProvider;

    public Provider<UserOrdersPresenter> userOrdersPresenterProvider;

    public OrderComponentImpl(OrderModule module, AppComponent appComponent) {

      initialize(module, appComponent);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final OrderModule module, final AppComponent appComponent) {
      // Keep this order: every factory below captures provider fields assigned earlier, and an
      // unassigned field is still null when captured.
      this.appProvider = new OrderAppProvider(appComponent);
      this.modelProvider = DoubleCheck.provider(OrderModel_Factory.create(appProvider));
      // The module's factory receives the cached concrete model provider and supplies the
      // contract-typed model handed to the presenter factory.
      this.bindModelProvider = DoubleCheck.provider(OrderModelFactory.create(module, modelProvider));
      this.bindViewProvider = DoubleCheck.provider(OrderViewFactory.create(module));
      this.userOrdersPresenterProvider =
          DoubleCheck.provider(UserOrdersPresenter_Factory.create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(UserOrdersFragment fragment) {
      injectUserOrdersFragment(fragment);
    }

    @CanIgnoreReturnValue
    public final UserOrdersFragment injectUserOrdersFragment(UserOrdersFragment instance) {
      // Same presenter instance on every inject through this component, created on the first get.
      BusinessMvpFragment_MembersInjector
          .injectMPresenter(instance, userOrdersPresenterProvider.get());
      return instance;
    }

    public static final class OrderAppProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public OrderAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Queried fresh on each get; a null ServiceManager raises NullPointerException here.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
