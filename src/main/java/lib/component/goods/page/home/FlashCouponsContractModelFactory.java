/*
 * Supplies FlashCouponsContract.Model by taking a FlashCouponsModel from modelProvider and passing
 * it through the module's providerFlashCouponsModel$app method. The module and the provider are
 * fixed at construction. Each get() asks the provider again, so whether callers share one model
 * depends on that provider.
 */
package lib.component.goods.page.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class FlashCouponsContractModelFactory implements Factory<FlashCouponsContract.Model> {
  public final FlashCouponsModule module;

  public final Provider<FlashCouponsModel> modelProvider;

  public FlashCouponsContractModelFactory(FlashCouponsModule module,
      Provider<FlashCouponsModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public FlashCouponsContract.Model get() {
    return provideModel(module, modelProvider.get());
  }

  public static FlashCouponsContractModelFactory create(FlashCouponsModule module,
      Provider<FlashCouponsModel> modelProvider) {
    return new FlashCouponsContractModelFactory(module, modelProvider);
  }

  public static FlashCouponsContract.Model provideModel(FlashCouponsModule instance,
      FlashCouponsModel model) {
    // Throws NullPointerException if the module method returns null, so get() never hands back
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providerFlashCouponsModel$app(model));
  }
}
