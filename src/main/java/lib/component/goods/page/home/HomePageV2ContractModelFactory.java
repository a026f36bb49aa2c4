/*
 * Supplies HomePageV2Contract.Model by taking a HomePageV2Model from modelProvider and passing it
 * through the module's providerHomePageV2Model$app method. The module and the provider are fixed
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

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class HomePageV2ContractModelFactory implements Factory<HomePageV2Contract.Model> {
  public final HomePageV2Module module;

  public final Provider<HomePageV2Model> modelProvider;

  public HomePageV2ContractModelFactory(HomePageV2Module module,
      Provider<HomePageV2Model> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public HomePageV2Contract.Model get() {
    return provideModel(module, modelProvider.get());
  }

  public static HomePageV2ContractModelFactory create(HomePageV2Module module,
      Provider<HomePageV2Model> modelProvider) {
    return new HomePageV2ContractModelFactory(module, modelProvider);
  }

  public static HomePageV2Contract.Model provideModel(HomePageV2Module instance,
      HomePageV2Model model) {
    // Throws NullPointerException if the module method returns null, so get() never hands back
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providerHomePageV2Model$app(model));
  }
}
