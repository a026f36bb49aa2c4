/*
 * Builds a new FlashCouponsModel on each get() from the ServiceManager that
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

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class FlashCouponsModelFactory implements Factory<FlashCouponsModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public FlashCouponsModelFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public FlashCouponsModel get() {
    // The ServiceManager is fetched on each call rather than at construction, so later changes in
    // what the provider returns carry through.
    return newInstance(repositoryManagerProvider.get());
  }

  public static FlashCouponsModelFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new FlashCouponsModelFactory(repositoryManagerProvider);
  }

  public static FlashCouponsModel newInstance(ServiceManager repositoryManager) {
    return new FlashCouponsModel(repositoryManager);
  }
}
