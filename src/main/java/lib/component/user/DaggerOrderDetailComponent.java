/*
 * Wires UserOrderDetailActivity: OrderDetailComponentBuilder takes an OrderDetailModule and an
 * AppComponent, and OrderDetailComponentImpl builds from them a provider chain that starts at the
 * AppComponent's ServiceManager, passes through the order-detail model and the module's
 * contract-typed model and view, and ends at the presenter. inject hands the presenter to the
 * activity base-class injector. Each provider after the ServiceManager wrapper is
 * DoubleCheck-cached, so a component builds each object at most once.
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
import lib.component.user.page.OrderDetailContract;
import lib.component.user.page.OrderDetailModel;
import lib.component.user.page.OrderDetailModelFactory;
import lib.component.user.page.OrderDetailModule;
import lib.component.user.page.OrderDetailViewFactory;
import lib.component.user.page.order.detail.UserOrderDetailActivity;
import lib.component.user.page.order.detail.UserOrderDetailPresenter;

import model.OrderDetailModel_Factory;
import orderdetail.OrderDetailPresenter_Factory;

@DaggerGenerated
public final class DaggerOrderDetailComponent {
  public static OrderDetailComponentBuilder builder() {
    return new OrderDetailComponentBuilder();
  }

  /**
   * 值管理构造器。
   **/
  public static final class OrderDetailComponentBuilder {
    /**
     * Stays null until orderDetailModule is called; build checks it before constructing the
     * component.
     */
    public OrderDetailModule module;

    public AppComponent appComponent;

    public OrderDetailComponentBuilder() {
    }

    public OrderDetailComponentBuilder orderDetailModule(OrderDetailModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public OrderDetailComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Both fields must be set; otherwise an IllegalStateException naming the missing class is
     * thrown and no providers are created.
     */
    public OrderDetailComponent build() {
      Preconditions.checkBuilderRequirement(module, OrderDetailModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new OrderDetailComponentImpl(module, appComponent);
    }
  }

  /**
   * 注解式容器实现。
   **/
  public static final class OrderDetailComponentImpl implements OrderDetailComponent {
    public final OrderDetailComponentImpl orderDetailComponentImpl = this;

    public Provider<ServiceManager> appProvider;

    public Provider<OrderDetailModel> modelProvider;

    public Provider<OrderDetailContract.Model> bindModelProvider;

    public Provider<OrderDetailContract.View> bindViewProvider;

    public Provider<UserOrderDetailPresenter> userOrderDetailPresenterProvider;

    public OrderDetailComponentImpl(OrderDetailModule module, AppComponent appComponent) {

      initialize(module, appComponent);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final OrderDetailModule module, final AppComponent appComponent) {
      // Runs once from the constructor; each factory below captures fields assigned above it, so
      // reordering would capture a null provider.
      this.appProvider = new OrderDetailAppProvider(appComponent);
      // Wrapped in DoubleCheck: the model is made on first get and that instance is returned from
      // then on.
      this.modelProvider = DoubleCheck.provider(OrderDetailModel_Factory.create(appProvider));
      this.bindModelProvider =
          DoubleCheck.provider(OrderDetailModelFactory.create(module, modelProvider));
      this.bindViewProvider = DoubleCheck.provider(OrderDetailViewFactory.create(module));
      // Built last since it reads both the model and view providers.
      this.userOrderDetailPresenterProvider =
          DoubleCheck
              .provider(OrderDetailPresenter_Factory.create(bindModelProvider, bindViewProvider));
    }

    @Override
    public void inject(UserOrderDetailActivity fragment) {
      injectUserOrderDetailActivity(fragment);
    }

    @CanIgnoreReturnValue
    public final UserOrderDetailActivity injectUserOrderDetailActivity(UserOrderDetailActivity instance) {
      // The presenter comes from the cache, so repeated injects through one component share it.
      BusinessMvpActivity_MembersInjector
          .injectMPresenter(instance, userOrderDetailPresenterProvider.get());
      return instance;
    }

    public static final class OrderDetailAppProvider implements Provider<ServiceManager> {
      public final AppComponent appComponent;

      public OrderDetailAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ServiceManager get() {
        // Each get re-reads AppComponent; a null ServiceManager throws NullPointerException.
        return Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
      }
    }
  }
}
