/*
 * Supplies SearchGoodsContract.View under ActivityScope by passing each get() straight to the
 * module's providerSearchGoodsView$app; the module is the only dependency.
 */
package lib.component.goods.page.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class SearchGoodsViewFactory implements Factory<SearchGoodsContract.View> {
  public final SearchGoodsModule module;

  public SearchGoodsViewFactory(SearchGoodsModule module) {
    this.module = module;
  }

  @Override
  public SearchGoodsContract.View get() {
    return providerSearchGoodsView$app(module);
  }

  public static SearchGoodsViewFactory create(SearchGoodsModule module) {
    return new SearchGoodsViewFactory(module);
  }

  public static SearchGoodsContract.View providerSearchGoodsView$app(
      SearchGoodsModule instance) {
    // A null returned by the module causes NullPointerException here, so the caller never sees a
    // null view.
    return Preconditions.checkNotNullFromProvides(instance.providerSearchGoodsView$app());
  }
}
