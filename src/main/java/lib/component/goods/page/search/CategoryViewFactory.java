/*
 * Supplies CategoryContract.View by delegating each get() to the module's
 * providerCategoryView$app; no other input is involved, so the module alone decides which view is
 * returned. FragmentScope is recorded as the binding's scope.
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
@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CategoryViewFactory implements Factory<CategoryContract.View> {
  public final CategoryModule module;

  public CategoryViewFactory(CategoryModule module) {
    this.module = module;
  }

  @Override
  public CategoryContract.View get() {
    return providerCategoryView$app(module);
  }

  public static CategoryViewFactory create(CategoryModule module) {
    return new CategoryViewFactory(module);
  }

  public static CategoryContract.View providerCategoryView$app(
      CategoryModule instance) {
    // A null return from the module fails here with NullPointerException instead of being handed
    // on.
    return Preconditions.checkNotNullFromProvides(instance.providerCategoryView$app());
  }
}
