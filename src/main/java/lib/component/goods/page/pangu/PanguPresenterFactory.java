/*
 * Dagger Factory for PanguPresenter, recorded under FragmentScope. Each get resolves the
 * PanguContract Model provider, then the View provider, and constructs a new presenter from the
 * two. The static create builds the factory from given providers, and newInstance builds the
 * presenter from instances already resolved.
 */
package lib.component.goods.page.pangu;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class PanguPresenterFactory implements Factory<PanguPresenter> {
  public final Provider<PanguContract.Model> modelProvider;

  public final Provider<PanguContract.View> viewProvider;

  public PanguPresenterFactory(Provider<PanguContract.Model> modelProvider,
      Provider<PanguContract.View> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public PanguPresenter get() {
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static PanguPresenterFactory create(Provider<PanguContract.Model> modelProvider,
      Provider<PanguContract.View> viewProvider) {
    return new PanguPresenterFactory(modelProvider, viewProvider);
  }

  public static PanguPresenter newInstance(PanguContract.Model model, PanguContract.View view) {
    return new PanguPresenter(model, view);
  }
}
