/*
 * Dagger factory that builds a HotSearchModel from the ServiceManager its provider supplies. Each
 * get() asks the provider and calls newInstance, so every call returns a new model. Whether those
 * models share one ServiceManager depends on the provider. The FragmentScope annotation is only
 * metadata here and adds no caching.
 */
package searchmodel;

import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.search.HotSearchModel;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class HotSearchApiServiceFactory implements Factory<HotSearchModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public HotSearchApiServiceFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public HotSearchModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static HotSearchApiServiceFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new HotSearchApiServiceFactory(repositoryManagerProvider);
  }

  public static HotSearchModel newInstance(ServiceManager repositoryManager) {
    return new HotSearchModel(repositoryManager);
  }
}
