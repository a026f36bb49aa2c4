/*
 * Yields the follow-detail contract Model. Each get pulls an InstaFollowDetailModel from
 * modelProvider, passes it to InstaUserModule's provide method and returns that method's result.
 * The binding lives in InstaUserModule, so changes to it belong there. A null from the module
 * throws at once rather than reaching the caller.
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
public final class InstaFollowDetailModelFactory implements Factory<InstaFollowDetailContract.Model> {
  public final InstaUserModule module;

  public final Provider<InstaFollowDetailModel> modelProvider;

  public InstaFollowDetailModelFactory(InstaUserModule module,
      Provider<InstaFollowDetailModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public InstaFollowDetailContract.Model get() {
    // Whether modelProvider returns a new or a shared model is up to that provider; this factory
    // adds no caching.
    return proxyProvideModel(module, modelProvider.get());
  }

  public static InstaFollowDetailModelFactory create(InstaUserModule module,
      Provider<InstaFollowDetailModel> modelProvider) {
    return new InstaFollowDetailModelFactory(module, modelProvider);
  }

  public static InstaFollowDetailContract.Model proxyProvideModel(InstaUserModule instance,
      InstaFollowDetailModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerInstaFollowDetailModel$app(model));
  }
}
