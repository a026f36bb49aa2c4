/*
 * Dagger Factory for FlashCouponsItemPresenter, recorded under FragmentScope. It keeps providers
 * of the contract's Model and View; each get resolves both and passes them to the presenter's
 * constructor, so every call yields a new presenter. The static create wraps given providers in a
 * new factory, and newInstance builds a presenter from instances already resolved.
 */
package lib.component.goods.page.home.coupon;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.home.FlashCouponsItemContract;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class FlashCouponsItemPresenterFactory implements Factory<FlashCouponsItemPresenter> {
  public final Provider<FlashCouponsItemContract.Model> modelProvider;

  public final Provider<FlashCouponsItemContract.View> viewProvider;

  public FlashCouponsItemPresenterFactory(Provider<FlashCouponsItemContract.Model> modelProvider,
      Provider<FlashCouponsItemContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public FlashCouponsItemPresenter get() {
    // The model is resolved before the view, the order in which the constructor takes them.
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static FlashCouponsItemPresenterFactory create(Provider<FlashCouponsItemContract.Model> modelProvider,
      Provider<FlashCouponsItemContract.View> viewProvider) {
    return new FlashCouponsItemPresenterFactory(modelProvider, viewProvider);
  }

  public static FlashCouponsItemPresenter newInstance(FlashCouponsItemContract.Model model, FlashCouponsItemContract.View view) {
    return new FlashCouponsItemPresenter(model, view);
  }
}
