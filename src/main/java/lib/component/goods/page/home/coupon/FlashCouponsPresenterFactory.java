/*
 * Dagger Factory for FlashCouponsPresenter, recorded under ActivityScope rather than the
 * FragmentScope of the item presenter's factory. Each get asks the Model and View providers for an
 * instance and constructs a new presenter from the pair. The static create makes a factory from
 * two providers, and newInstance skips the providers and takes the instances directly.
 */
package lib.component.goods.page.home.coupon;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.home.FlashCouponsContract;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class FlashCouponsPresenterFactory implements Factory<FlashCouponsPresenter> {
  public final Provider<FlashCouponsContract.Model> modelProvider;

  public final Provider<FlashCouponsContract.View> viewProvider;

  public FlashCouponsPresenterFactory(Provider<FlashCouponsContract.Model> modelProvider,
      Provider<FlashCouponsContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public FlashCouponsPresenter get() {
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static FlashCouponsPresenterFactory create(Provider<FlashCouponsContract.Model> modelProvider,
      Provider<FlashCouponsContract.View> viewProvider) {
    return new FlashCouponsPresenterFactory(modelProvider, viewProvider);
  }

  public static FlashCouponsPresenter newInstance(FlashCouponsContract.Model model, FlashCouponsContract.View view) {
    return new FlashCouponsPresenter(model, view);
  }
}
