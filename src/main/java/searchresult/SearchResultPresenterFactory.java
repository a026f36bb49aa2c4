/*
 * Dagger factory for SearchResultPresenter. get() reads modelProvider and then viewProvider, then
 * passes both values to newInstance, which calls the presenter's constructor. Every call thus
 * yields a new presenter and queries both providers again. The scope annotation does not change
 * that. newInstance lets callers holding a model and a view build a presenter without providers.
 */
package searchresult;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.search.SearchResultContract;
import lib.component.goods.page.search.result.SearchResultPresenter;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class SearchResultPresenterFactory implements Factory<SearchResultPresenter> {
  public final Provider<SearchResultContract.Model> modelProvider;

  public final Provider<SearchResultContract.View> viewProvider;

  public SearchResultPresenterFactory(Provider<SearchResultContract.Model> modelProvider,
      Provider<SearchResultContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public SearchResultPresenter get() {
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static SearchResultPresenterFactory create(Provider<SearchResultContract.Model> modelProvider,
      Provider<SearchResultContract.View> viewProvider) {
    return new SearchResultPresenterFactory(modelProvider, viewProvider);
  }

  public static SearchResultPresenter newInstance(SearchResultContract.Model model, SearchResultContract.View view) {
    return new SearchResultPresenter(model, view);
  }
}
