/*
 * Supplies GoodsDetailContract.Model by taking a GoodsDetailModel from modelProvider and passing
 * it through the module's providerGoodsDetailModel$app method. The module and the provider are
 * fixed at construction. Each get() asks the provider again, so whether callers share one model
 * depends on that provider.
 */
package lib.component.goods.page.goodsdetail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class GoodsDetailContractModelFactory implements Factory<GoodsDetailContract.Model> {
  public final GoodsDetailModule module;

  public final Provider<GoodsDetailModel> modelProvider;

  public GoodsDetailContractModelFactory(GoodsDetailModule module,
      Provider<GoodsDetailModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public GoodsDetailContract.Model get() {
    return provideModel(module, modelProvider.get());
  }

  public static GoodsDetailContractModelFactory create(GoodsDetailModule module,
      Provider<GoodsDetailModel> modelProvider) {
    return new GoodsDetailContractModelFactory(module, modelProvider);
  }

  public static GoodsDetailContract.Model provideModel(GoodsDetailModule instance,
      GoodsDetailModel model) {
    // Throws NullPointerException if the module method returns null, so get() never hands back
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providerGoodsDetailModel$app(model));
  }
}
