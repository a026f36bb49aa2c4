/*
 * Yields the main page's contract Model. Each get takes an InstaMainModel from modelProvider,
 * passes it through InstaMainModule's provide method and returns the result. Unlike the detail
 * factories, its scope metadata names the fragment scope. A null from the module raises an
 * exception at once.
 */
package lib.component.insta.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InstaMainModelFactory implements Factory<InstaMainContract.Model> {
  public final InstaMainModule module;

  public final Provider<InstaMainModel> modelProvider;

  public InstaMainModelFactory(InstaMainModule module, Provider<InstaMainModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public InstaMainContract.Model get() {
    // No caching here, so each call reaches modelProvider and the module again.
    return proxyProvideModel(module, modelProvider.get());
  }

  public static InstaMainModelFactory create(InstaMainModule module,
      Provider<InstaMainModel> modelProvider) {
    return new InstaMainModelFactory(module, modelProvider);
  }

  public static InstaMainContract.Model proxyProvideModel(InstaMainModule instance,
      InstaMainModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerInstaMainModel$app(model));
  }
}
