/*
 * Supplies SearchResultContract.View under ActivityScope by forwarding each get() to the module's
 * providerSearchResultView$app; the module is the only dependency.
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
public final class SearchResultViewFactory implements Factory<SearchResultContract.View> {
  public final SearchResultModule module;

  public SearchResultViewFactory(SearchResultModule module) {
    this.module = module;
  }

  @Override
  public SearchResultContract.View get() {
    return providerSearchResultView$app(module);
  }

  public static SearchResultViewFactory create(SearchResultModule module) {
    return new SearchResultViewFactory(module);
  }

  public static SearchResultContract.View providerSearchResultView$app(
      SearchResultModule instance) {
    // If the module returns null, NullPointerException is thrown here instead of returning a null
    // view.
    return Preconditions.checkNotNullFromProvides(instance.providerSearchResultView$app());
  }
}
