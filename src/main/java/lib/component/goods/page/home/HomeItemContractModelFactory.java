/*
 * Supplies HomeItemContract.Model by taking a HomeItemModel from modelProvider and passing it
 * through the module's providerHomeItemModel$app method, under the FragmentScope metadata string.
 * Each get() asks the provider again, so whether callers share one model depends on that provider.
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
public final class HomeItemContractModelFactory implements Factory<HomeItemContract.Model> {
  public final HomeItemModule module;

  public final Provider<HomeItemModel> modelProvider;

  public HomeItemContractModelFactory(HomeItemModule module, Provider<HomeItemModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public HomeItemContract.Model get() {
    return provideModel(module, modelProvider.get());
  }

  public static HomeItemContractModelFactory create(HomeItemModule module,
      Provider<HomeItemModel> modelProvider) {
    return new HomeItemContractModelFactory(module, modelProvider);
  }

  public static HomeItemContract.Model provideModel(HomeItemModule instance, HomeItemModel model) {
    // Throws NullPointerException if the module method returns null, so get() never hands back
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providerHomeItemModel$app(model));
  }
}
