/*
 * Supplies FlashCouponsItemContract.Model by taking a FlashCouponsItemModel from modelProvider and
 * passing it through the module's providerFlashCouponsItemModel$app method. Unlike the page-level
 * factories, it is marked with the FragmentScope metadata string. Each get() asks the provider
 * again, so whether callers share one model depends on that provider.
 */
package lib.component.goods.page.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class FlashCouponsItemContractModelFactory implements Factory<FlashCouponsItemContract.Model> {
  public final FlashCouponsItemModule module;

  public final Provider<FlashCouponsItemModel> modelProvider;

  public FlashCouponsItemContractModelFactory(FlashCouponsItemModule module,
      Provider<FlashCouponsItemModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public FlashCouponsItemContract.Model get() {
    return provideModel(module, modelProvider.get());
  }

  public static FlashCouponsItemContractModelFactory create(FlashCouponsItemModule module,
      Provider<FlashCouponsItemModel> modelProvider) {
    return new FlashCouponsItemContractModelFactory(module, modelProvider);
  }

  public static FlashCouponsItemContract.Model provideModel(FlashCouponsItemModule instance,
      FlashCouponsItemModel model) {
    // Throws NullPointerException if the module method returns null, so get() never hands back
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providerFlashCouponsItemModel$app(model));
  }
}
