/*
 * Dagger factory for SearchResultModel. get() asks repositoryManagerProvider for a ServiceManager
 * on each call and builds a new model from it through newInstance. Any sharing of the
 * ServiceManager comes from that provider alone. The ActivityScope annotation is recorded as
 * metadata only and does not make this factory return one instance.
 */
package searchmodel;

import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.search.SearchResultModel;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class SearchResultApiServiceFactory implements Factory<SearchResultModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public SearchResultApiServiceFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public SearchResultModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static SearchResultApiServiceFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new SearchResultApiServiceFactory(repositoryManagerProvider);
  }

  public static SearchResultModel newInstance(ServiceManager repositoryManager) {
    return new SearchResultModel(repositoryManager);
  }
}
