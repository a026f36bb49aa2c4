/*
 * Supplies BannerListContract.Model by taking a BannerListModel from modelProvider and passing it
 * through the module's providerBannerListModel$app method. The module and the provider are fixed
 * at construction. Each get() asks the provider again, so whether callers share one model depends
 * on that provider.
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
public final class BannerListContractModelFactory implements Factory<BannerListContract.Model> {
  public final BannerListModule module;

  public final Provider<BannerListModel> modelProvider;

  public BannerListContractModelFactory(BannerListModule module,
      Provider<BannerListModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public BannerListContract.Model get() {
    return provideModel(module, modelProvider.get());
  }

  public static BannerListContractModelFactory create(BannerListModule module,
      Provider<BannerListModel> modelProvider) {
    return new BannerListContractModelFactory(module, modelProvider);
  }

  public static BannerListContract.Model provideModel(BannerListModule instance,
      BannerListModel model) {
    // Throws NullPointerException if the module method returns null, so get() never hands back
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providerBannerListModel$app(model));
  }
}
