/*
 * Builds a new HomePageV2Model on each get() from the ServiceManager that
 * repositoryManagerProvider returns at that moment. The static newInstance runs the same
 * construction without a provider, and create only wraps the constructor.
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
public final class HomePageV2ModelFactory implements Factory<HomePageV2Model> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public HomePageV2ModelFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public HomePageV2Model get() {
    // The ServiceManager is fetched on each call rather than at construction, so later changes in
    // what the provider returns carry through.
    return newInstance(repositoryManagerProvider.get());
  }

  public static HomePageV2ModelFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new HomePageV2ModelFactory(repositoryManagerProvider);
  }

  public static HomePageV2Model newInstance(ServiceManager repositoryManager) {
    return new HomePageV2Model(repositoryManager);
  }
}
