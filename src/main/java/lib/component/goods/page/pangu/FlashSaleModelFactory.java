/*
 * Dagger Factory for FlashSaleModel, which takes a single ServiceManager. Each get asks the
 * provider for that ServiceManager and constructs a new model around it. The static create builds
 * the factory from a provider, and newInstance builds the model from an instance the caller
 * already has.
 */
package lib.component.goods.page.pangu;

import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class FlashSaleModelFactory implements Factory<FlashSaleModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public FlashSaleModelFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public FlashSaleModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static FlashSaleModelFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new FlashSaleModelFactory(repositoryManagerProvider);
  }

  public static FlashSaleModel newInstance(ServiceManager repositoryManager) {
    return new FlashSaleModel(repositoryManager);
  }
}
