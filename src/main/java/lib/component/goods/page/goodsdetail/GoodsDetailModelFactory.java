/*
 * Builds a new GoodsDetailModel on each get() from the ServiceManager that
 * repositoryManagerProvider returns at that moment. The static newInstance runs the same
 * construction without a provider, and create only wraps the constructor.
 */
package lib.component.goods.page.goodsdetail;

import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class GoodsDetailModelFactory implements Factory<GoodsDetailModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public GoodsDetailModelFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public GoodsDetailModel get() {
    // The ServiceManager is fetched on each call rather than at construction, so later changes in
    // what the provider returns carry through.
    return newInstance(repositoryManagerProvider.get());
  }

  public static GoodsDetailModelFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new GoodsDetailModelFactory(repositoryManagerProvider);
  }

  public static GoodsDetailModel newInstance(ServiceManager repositoryManager) {
    return new GoodsDetailModel(repositoryManager);
  }
}
