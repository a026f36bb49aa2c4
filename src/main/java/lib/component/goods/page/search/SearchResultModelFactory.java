/*
 * Supplies SearchResultContract.Model under ActivityScope: each get() fetches a SearchResultModel
 * from modelProvider and passes it through the module's providerSearchResultModel$app to produce
 * the contract model. create builds the factory from the same two inputs, and the static provider
 * method runs the module step without a factory instance.
 */
package lib.component.goods.page.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Description :dagger 生成类
 */
@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchResultModelFactory implements Factory<SearchResultContract.Model> {
  public final SearchResultModule module;

  public final Provider<SearchResultModel> modelProvider;

  public SearchResultModelFactory(SearchResultModule module,
      Provider<SearchResultModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public SearchResultContract.Model get() {
    return providerSearchResultModel$app(module, modelProvider.get());
  }

  public static SearchResultModelFactory create(SearchResultModule module,
      Provider<SearchResultModel> modelProvider) {
    return new SearchResultModelFactory(module, modelProvider);
  }

  public static SearchResultContract.Model providerSearchResultModel$app(
      SearchResultModule instance, SearchResultModel model) {
    // Throws NullPointerException when the module method returns null, so a null model is never
    // returned from get().
    return Preconditions.checkNotNullFromProvides(
        instance.providerSearchResultModel$app(model));
  }
}
