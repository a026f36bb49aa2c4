/*
 * Dagger factory that builds a SearchGoodsModel from a ServiceManager. get() reads the provider
 * and passes the value to newInstance, which calls the model's constructor, so each call makes a
 * new model. The ActivityScope annotation gives this class no caching of its own; create() just
 * calls the constructor.
 */
package searchmodel;

import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.search.SearchGoodsModel;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class SearchGoodsApiServiceFactory implements Factory<SearchGoodsModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public SearchGoodsApiServiceFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public SearchGoodsModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static SearchGoodsApiServiceFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new SearchGoodsApiServiceFactory(repositoryManagerProvider);
  }

  public static SearchGoodsModel newInstance(ServiceManager repositoryManager) {
    return new SearchGoodsModel(repositoryManager);
  }
}
