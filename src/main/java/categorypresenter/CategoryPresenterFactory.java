/*
 * Builds a CategoryPresenter from a category model and view. get asks the model provider, then the
 * view provider, and passes both to newInstance, which calls the constructor. create wraps the two
 * providers for the graph.
 */
package categorypresenter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.search.CategoryContract;
import lib.component.goods.page.search.category.CategoryPresenter;

/**
 * FragmentScope is only metadata on this factory. Each get builds a new presenter, so sharing
 * depends on how the graph wraps the factory.
 */
@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class CategoryPresenterFactory implements Factory<CategoryPresenter> {
  public final Provider<CategoryContract.Model> modelProvider;

  public final Provider<CategoryContract.View> viewProvider;

  public CategoryPresenterFactory(Provider<CategoryContract.Model> modelProvider,
      Provider<CategoryContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public CategoryPresenter get() {
    // Both providers are asked again on every call, in model-then-view order.
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static CategoryPresenterFactory create(Provider<CategoryContract.Model> modelProvider,
      Provider<CategoryContract.View> viewProvider) {
    return new CategoryPresenterFactory(modelProvider, viewProvider);
  }

  public static CategoryPresenter newInstance(CategoryContract.Model model, CategoryContract.View view) {
    return new CategoryPresenter(model, view);
  }
}
