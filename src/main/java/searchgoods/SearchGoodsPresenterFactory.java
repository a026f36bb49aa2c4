/*
 * Dagger factory for SearchGoodsPresenter. Each get() takes a fresh Model and View from the two
 * providers, model first, and passes them to newInstance, which calls the constructor. The result
 * is a new presenter per call. The ActivityScope annotation records the scope without making this
 * class cache anything. create() is a static alias for the constructor.
 */
package searchgoods;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.search.SearchGoodsContract;
import lib.component.goods.page.search.search.SearchGoodsPresenter;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class SearchGoodsPresenterFactory implements Factory<SearchGoodsPresenter> {
  public final Provider<SearchGoodsContract.Model> modelProvider;

  public final Provider<SearchGoodsContract.View> viewProvider;

  public SearchGoodsPresenterFactory(Provider<SearchGoodsContract.Model> modelProvider,
      Provider<SearchGoodsContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public SearchGoodsPresenter get() {
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static SearchGoodsPresenterFactory create(Provider<SearchGoodsContract.Model> modelProvider,
      Provider<SearchGoodsContract.View> viewProvider) {
    return new SearchGoodsPresenterFactory(modelProvider, viewProvider);
  }

  public static SearchGoodsPresenter newInstance(SearchGoodsContract.Model model, SearchGoodsContract.View view) {
    return new SearchGoodsPresenter(model, view);
  }
}
