/*
 * Dagger Factory for FlashSalePresenter, recorded under FragmentScope. Each get resolves the
 * FlashSaleContract Model and View providers, model first, and constructs a new presenter with
 * them. Those providers are the ones FlashSaleContractModelFactory and
 * FlashSaleContractViewFactory can stand behind. The static create and newInstance build the
 * factory or the presenter directly.
 */
package lib.component.goods.page.pangu;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class FlashSalePresenterFactory implements Factory<FlashSalePresenter> {
  public final Provider<FlashSaleContract.Model> modelProvider;

  public final Provider<FlashSaleContract.View> viewProvider;

  public FlashSalePresenterFactory(Provider<FlashSaleContract.Model> modelProvider,
      Provider<FlashSaleContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public FlashSalePresenter get() {
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static FlashSalePresenterFactory create(Provider<FlashSaleContract.Model> modelProvider,
      Provider<FlashSaleContract.View> viewProvider) {
    return new FlashSalePresenterFactory(modelProvider, viewProvider);
  }

  public static FlashSalePresenter newInstance(FlashSaleContract.Model model, FlashSaleContract.View view) {
    return new FlashSalePresenter(model, view);
  }
}
