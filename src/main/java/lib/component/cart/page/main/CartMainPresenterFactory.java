/*
 * Dagger factory that builds a CartMainPresenter from the fragment-scoped cart main model and
 * view. get() pulls one value from each provider and passes them to newInstance, which calls the
 * presenter constructor. No module method or null check sits in between, so the presenter receives
 * whatever the providers return.
 */
package lib.component.cart.page.main;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.component.cart.page.CartMainContract;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class CartMainPresenterFactory implements Factory<CartMainPresenter> {
  public final Provider<CartMainContract.Model> modelProvider;

  public final Provider<CartMainContract.View> viewProvider;

  public CartMainPresenterFactory(Provider<CartMainContract.Model> modelProvider,
      Provider<CartMainContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public CartMainPresenter get() {
    // The model provider is queried before the view provider, and a new presenter is constructed
    // on every get().
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static CartMainPresenterFactory create(Provider<CartMainContract.Model> modelProvider,
      Provider<CartMainContract.View> viewProvider) {
    return new CartMainPresenterFactory(modelProvider, viewProvider);
  }

  public static CartMainPresenter newInstance(CartMainContract.Model model,
      CartMainContract.View rootView) {
    return new CartMainPresenter(model, rootView);
  }
}
