/*
 * Yields the follow-detail contract View from InstaUserModule on every get, holding only the
 * module and caching nothing. A null return from the module throws immediately, so consumers of
 * the binding never see null.
 */
package lib.component.insta.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InstaFollowDetailViewFactory implements Factory<InstaFollowDetailContract.View> {
  public final InstaUserModule module;

  public InstaFollowDetailViewFactory(InstaUserModule module) {
    this.module = module;
  }

  @Override
  public InstaFollowDetailContract.View get() {
    return proxyProvideView(module);
  }

  public static InstaFollowDetailViewFactory create(InstaUserModule module) {
    return new InstaFollowDetailViewFactory(module);
  }

  // Callers holding only a module use this static path and get the same null check as get.
  public static InstaFollowDetailContract.View proxyProvideView(InstaUserModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerInstaFollowDetailView$app());
  }
}
