/*
 * Dagger Factory that builds a new HomeItemModel from the ServiceManager its provider supplies.
 * Each get resolves the provider again and constructs a fresh model around it. The static create
 * builds the factory from a provider, and newInstance builds the model from a ServiceManager
 * already at hand.
 */
package lib.component.goods.page.home;

import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class HomeItemModelFactory implements Factory<HomeItemModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public HomeItemModelFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public HomeItemModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static HomeItemModelFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new HomeItemModelFactory(repositoryManagerProvider);
  }

  public static HomeItemModel newInstance(ServiceManager repositoryManager) {
    return new HomeItemModel(repositoryManager);
  }
}
