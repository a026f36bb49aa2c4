/*
 * Yields the detail page's contract Model. Each get takes an InstaDetailModel from modelProvider
 * and hands it to the module's provide method, and callers receive that method's return value. A
 * null from the module raises an exception at once instead of flowing on. Whether instances are
 * reused depends on modelProvider and on whatever wraps this factory, not on this class.
 */
package lib.component.insta.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InstaDetailModelFactory implements Factory<InstaDetailContract.Model> {
  public final InstaDetailModule module;

  public final Provider<InstaDetailModel> modelProvider;

  public InstaDetailModelFactory(InstaDetailModule module,
      Provider<InstaDetailModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public InstaDetailContract.Model get() {
    return proxyProvideModel(module, modelProvider.get());
  }

  public static InstaDetailModelFactory create(InstaDetailModule module,
      Provider<InstaDetailModel> modelProvider) {
    return new InstaDetailModelFactory(module, modelProvider);
  }

  // This static form runs the same null-checked module call for callers that already hold a model.
  public static InstaDetailContract.Model proxyProvideModel(InstaDetailModule instance,
      InstaDetailModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerInstaDetailModel$app(model));
  }
}
