/*
 * Supplies SearchGoodsContract.Model under ActivityScope: every get() pulls a SearchGoodsModel
 * from modelProvider and passes it to the module's providerSearchGoodsModel$app, which returns the
 * contract model. The static create and provider methods let callers build the factory or run the
 * module step without one.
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
public final class SearchGoodsModelFactory implements Factory<SearchGoodsContract.Model> {
  public final SearchGoodsModule module;

  public final Provider<SearchGoodsModel> modelProvider;

  public SearchGoodsModelFactory(SearchGoodsModule module, Provider<SearchGoodsModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public SearchGoodsContract.Model get() {
    return providerSearchGoodsModel$app(module, modelProvider.get());
  }

  public static SearchGoodsModelFactory create(
      SearchGoodsModule module, Provider<SearchGoodsModel> modelProvider) {
    return new SearchGoodsModelFactory(module, modelProvider);
  }

  public static SearchGoodsContract.Model providerSearchGoodsModel$app(
      SearchGoodsModule instance, SearchGoodsModel model) {
    // A null from the module method is rejected here with NullPointerException, so callers always
    // receive a non-null model.
    return Preconditions.checkNotNullFromProvides(
      instance.providerSearchGoodsModel$app(model));
  }
}
