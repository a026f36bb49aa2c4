/*
 * Dagger Factory that supplies FlashSaleContract.Model. On each get it obtains a FlashSaleModel
 * from its provider and hands it to the module's providerFlashSaleModel$app, so the contract
 * receives whatever the module returns for that model. If the module returns null,
 * checkNotNullFromProvides throws rather than letting null be injected.
 */
package lib.component.goods.page.pangu;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class FlashSaleContractModelFactory implements Factory<FlashSaleContract.Model> {
  public final FlashSaleModule module;

  public final Provider<FlashSaleModel> modelProvider;

  public FlashSaleContractModelFactory(FlashSaleModule module, Provider<FlashSaleModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public FlashSaleContract.Model get() {
    return provideModel(module, modelProvider.get());
  }

  public static FlashSaleContractModelFactory create(FlashSaleModule module, Provider<FlashSaleModel> modelProvider) {
    return new FlashSaleContractModelFactory(module, modelProvider);
  }

  public static FlashSaleContract.Model provideModel(FlashSaleModule instance, FlashSaleModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerFlashSaleModel$app(model));
  }
}
