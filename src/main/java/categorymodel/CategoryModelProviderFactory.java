/*
 * Builds a CategoryModel around a ServiceManager from its provider. get asks the provider each
 * time and returns a new model, and newInstance builds one from a ServiceManager already held.
 */
package categorymodel;

import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;
import lib.component.goods.page.search.CategoryModel;

/**
 * The FragmentScope is recorded as metadata only; nothing here keeps the model between calls.
 */
@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class CategoryModelProviderFactory implements Factory<CategoryModel> {
  public final Provider<ServiceManager> repositoryManagerProvider;

  public CategoryModelProviderFactory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public CategoryModel get() {
    // A second get asks the provider again and yields a second, separate model.
    return newInstance(repositoryManagerProvider.get());
  }

  public static CategoryModelProviderFactory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new CategoryModelProviderFactory(repositoryManagerProvider);
  }

  public static CategoryModel newInstance(ServiceManager repositoryManager) {
    return new CategoryModel(repositoryManager);
  }
}
