/*
 * Builds a new FlashCouponsItemModel on each get() from the ServiceManager that
 * repositoryManagerProvider returns at that moment. The static newInstance runs the same
 * construction without a provider, create only wraps the constructor, and the class carries the
 * FragmentScope metadata string.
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
public final class FlashCouponsItemModelFactory implements Factory<FlashCouponsItemModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public FlashCouponsItemModelFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public FlashCouponsItemModel get() {
    // The ServiceManager is fetched on each call rather than at construction, so later changes in
    // what the provider returns carry through.
    return newInstance(repositoryManagerProvider.get());
  }

  public static FlashCouponsItemModelFactory create(
      Provider<ServiceManager> repositoryManagerProvider) {
    return new FlashCouponsItemModelFactory(repositoryManagerProvider);
  }

  public static FlashCouponsItemModel newInstance(ServiceManager repositoryManager) {
    return new FlashCouponsItemModel(repositoryManager);
  }
}
