package lib.component.cart;

import app.di.AppComponent;
import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import lib.base.business.base.BusinessMvpFragment_MembersInjector;
import lib.component.cart.page.CartMainModel;
import lib.component.cart.page.CartMainModelFactory;
import lib.component.cart.page.CartMainModule;
import lib.component.cart.page.CartMainViewFactory;
import lib.component.cart.page.main.CartMainFragment;
import lib.component.cart.page.main.CartMainPresenterFactory;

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

  public static final class Builder {
    private AppComponent appComponent;
    private CartMainModule cartMainModule;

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

    public CartComponent build() {
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new CartComponentImpl(this);
    }
  }

  private static final class CartComponentImpl implements CartComponent {
    private final Builder builder;
    private final Provider<ServiceManager> repositoryManagerProvider;

    private CartComponentImpl(Builder builder) {
      this.builder = builder;
      final AppComponent appComponent = builder.appComponent;
      this.repositoryManagerProvider =
          () -> Preconditions.checkNotNullFromComponent(appComponent.getRepositoryManager());
    }

    @Override
    public void inject(CartMainFragment fragment) {
      Preconditions.checkBuilderRequirement(builder.cartMainModule, CartMainModule.class);
      Provider<CartMainModel> model = () -> new CartMainModel(repositoryManagerProvider.get());
      BusinessMvpFragment_MembersInjector.injectMPresenter(fragment, CartMainPresenterFactory.create(
          CartMainModelFactory.create(builder.cartMainModule, model),
          CartMainViewFactory.create(builder.cartMainModule)).get());
    }
  }
}
