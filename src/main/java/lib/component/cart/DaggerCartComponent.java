/*
 * Builds the cart component and injects each cart page's presenter. A caller gets a Builder, sets
 * appComponent (which build() requires) and the modules of the pages it will inject, then calls
 * build(). Each inject(...) checks that page's module, creates a new model around the
 * ServiceManager read from the app component, and wraps the model and the view in a new presenter
 * that it sets on the page. Nothing is cached between calls, so every inject produces a new model
 * and a new presenter.
 */
package lib.component.cart;

import app.di.AppComponent;
import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import lib.base.business.base.BusinessMvpActivity_MembersInjector;
import lib.base.business.base.BusinessMvpFragment_MembersInjector;
import lib.component.cart.page.CartDiscountModel;
import lib.component.cart.page.CartDiscountModelFactory;
import lib.component.cart.page.CartDiscountModule;
import lib.component.cart.page.CartDiscountViewFactory;
import lib.component.cart.page.CartMainModel;
import lib.component.cart.page.CartMainModelFactory;
import lib.component.cart.page.CartMainModule;
import lib.component.cart.page.CartMainViewFactory;
import lib.component.cart.page.PaySuccessModel;
import lib.component.cart.page.PaySuccessModelFactory;
import lib.component.cart.page.PaySuccessModule;
import lib.component.cart.page.PaySuccessViewFactory;
import lib.component.cart.page.PlaceOrderModel;
import lib.component.cart.page.PlaceOrderModelFactory;
import lib.component.cart.page.PlaceOrderModule;
import lib.component.cart.page.PlaceOrderViewFactory;
import lib.component.cart.page.discount.CartDiscountActivity;
import lib.component.cart.page.discount.CartDiscountPresenter;
import lib.component.cart.page.main.CartMainFragment;
import lib.component.cart.page.main.CartMainPresenterFactory;
import lib.component.cart.page.order.CartPlaceOrderActivity;
import lib.component.cart.page.order.CartPlaceOrderPresenter;
import lib.component.cart.page.payment.CartPaySuccessActivity;
import lib.component.cart.page.payment.CartPaySuccessPresenter;

/**
 * Wires the cart pages. Each page sets its own module; inject() for a page whose module was not
 * set fails with an IllegalStateException naming it. The models get the app component's
 * ServiceManager.
 */
@DaggerGenerated
public final class DaggerCartComponent {
  private DaggerCartComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the app component and the page modules; every setter rejects null with a
   * NullPointerException and returns the builder so calls can be chained.
   */
  public static final class Builder {
    private AppComponent appComponent;
    private CartMainModule cartMainModule;
    private CartDiscountModule cartDiscountModule;
    private PlaceOrderModule placeOrderModule;
    private PaySuccessModule paySuccessModule;

    private Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder cartMainModule(CartMainModule module) {
      this.cartMainModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder cartDiscountModule(CartDiscountModule module) {
      this.cartDiscountModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder placeOrderModule(PlaceOrderModule module) {
      this.placeOrderModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder paySuccessModule(PaySuccessModule module) {
      this.paySuccessModule = Preconditions.checkNotNull(module);
      return this;
    }

    public CartComponent build() {
      // Only appComponent is checked here. A missing page module is found later, at inject time,
      // so a component for one page needs only that page's module.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new CartComponentImpl(this);
    }
  }

  /**
   * Keeps a reference to the builder itself and reads its module fields on each inject, so inject
   * sees whatever modules the builder holds at that moment.
   */
  private static final class CartComponentImpl implements CartComponent {
    private final Builder builder;
    private final Provider<ServiceManager> repositoryManagerProvider;

    private CartComponentImpl(Builder builder) {
      this.builder = builder;
      final AppComponent appComponent = builder.appComponent;
      // The ServiceManager is read from the app component on every get(); a null result fails with
      // a NullPointerException instead of reaching a model.
      this.repositoryManagerProvider =
          () -> Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
    }

    @Override
    public void inject(CartMainFragment fragment) {
      Preconditions.checkBuilderRequirement(builder.cartMainModule, CartMainModule.class);
      // Unlike the other pages, the main page's model goes through a Provider and
      // CartMainModelFactory; the others construct the model directly and call the module's
      // provide methods.
      Provider<CartMainModel> model = () -> new CartMainModel(repositoryManagerProvider.get());
      // get() on the presenter factory builds a new presenter from the model and the view the
      // module supplies, and that presenter is handed to the fragment through injectMPresenter.
      BusinessMvpFragment_MembersInjector.injectMPresenter(fragment, CartMainPresenterFactory.create(
          CartMainModelFactory.create(builder.cartMainModule, model),
          CartMainViewFactory.create(builder.cartMainModule)).get());
    }

    @Override
    public void inject(CartDiscountActivity activity) {
      Preconditions.checkBuilderRequirement(builder.cartDiscountModule, CartDiscountModule.class);
      CartDiscountModule module = builder.cartDiscountModule;
      // A new model for each inject; the module's provide method decides which model the presenter
      // finally receives.
      CartDiscountModel model = new CartDiscountModel(repositoryManagerProvider.get());
      // The presenter is constructed directly from the model and view the module supplies, then
      // set on the activity.
      BusinessMvpActivity_MembersInjector.injectMPresenter(activity, new CartDiscountPresenter(
          CartDiscountModelFactory.provideCartDiscountModel(module, model),
          CartDiscountViewFactory.provideCartDiscountView(module)));
    }

    @Override
    public void inject(CartPlaceOrderActivity activity) {
      Preconditions.checkBuilderRequirement(builder.placeOrderModule, PlaceOrderModule.class);
      PlaceOrderModule module = builder.placeOrderModule;
      // Same steps as the discount page, using the place-order module.
      PlaceOrderModel model = new PlaceOrderModel(repositoryManagerProvider.get());
      BusinessMvpActivity_MembersInjector.injectMPresenter(activity, new CartPlaceOrderPresenter(
          PlaceOrderModelFactory.providePlaceOrderModel(module, model),
          PlaceOrderViewFactory.providePlaceOrderView(module)));
    }

    @Override
    public void inject(CartPaySuccessActivity activity) {
      Preconditions.checkBuilderRequirement(builder.paySuccessModule, PaySuccessModule.class);
      PaySuccessModule module = builder.paySuccessModule;
      // Same steps again, using the pay-success module.
      PaySuccessModel model = new PaySuccessModel(repositoryManagerProvider.get());
      BusinessMvpActivity_MembersInjector.injectMPresenter(activity, new CartPaySuccessPresenter(
          PaySuccessModelFactory.providePaySuccessModel(module, model),
          PaySuccessViewFactory.providePaySuccessView(module)));
    }
  }
}
