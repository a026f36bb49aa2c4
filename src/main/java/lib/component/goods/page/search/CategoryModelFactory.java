/*
 * Supplies CategoryContract.Model objects by taking a CategoryModel from modelProvider on each
 * get() and passing it through the module's providerCategoryModel$app. The ScopeMetadata
 * annotation records FragmentScope for this binding. create builds the factory from the same two
 * inputs, and the static provider method lets callers run the module step without a factory
 * instance.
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
@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CategoryModelFactory implements Factory<CategoryContract.Model> {
  public final CategoryModule module;

  public final Provider<CategoryModel> modelProvider;

  public CategoryModelFactory(CategoryModule module, Provider<CategoryModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public CategoryContract.Model get() {
    return providerCategoryModel$app(module, modelProvider.get());
  }

  public static CategoryModelFactory create(
      CategoryModule module, Provider<CategoryModel> modelProvider) {
    return new CategoryModelFactory(module, modelProvider);
  }

  public static CategoryContract.Model providerCategoryModel$app(
      CategoryModule instance, CategoryModel model) {
    // Throws NullPointerException if the module method returns null, so a null model never reaches
    // the caller.
    return Preconditions.checkNotNullFromProvides(
      instance.providerCategoryModel$app(model));
  }
}
