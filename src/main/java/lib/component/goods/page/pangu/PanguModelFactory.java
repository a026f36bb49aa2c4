/*
 * Dagger Factory for PanguModel, built around a single ServiceManager. Each get asks the provider
 * for the ServiceManager and constructs a new model with it. The static create builds the factory
 * from a provider, and newInstance builds the model from a ServiceManager already in hand.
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
public final class PanguModelFactory implements Factory<PanguModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public PanguModelFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public PanguModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static PanguModelFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new PanguModelFactory(repositoryManagerProvider);
  }

  public static PanguModel newInstance(ServiceManager repositoryManager) {
    return new PanguModel(repositoryManager);
  }
}
