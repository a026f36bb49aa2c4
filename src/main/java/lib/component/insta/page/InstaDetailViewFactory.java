/*
 * Yields the detail page's contract View by calling the module's provide method on every get, with
 * no caching of its own. A null from the module is rejected with an exception, so callers never
 * get a null View.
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
public final class InstaDetailViewFactory implements Factory<InstaDetailContract.View> {
  public final InstaDetailModule module;

  public InstaDetailViewFactory(InstaDetailModule module) {
    this.module = module;
  }

  @Override
  public InstaDetailContract.View get() {
    return proxyProvideView(module);
  }

  public static InstaDetailViewFactory create(InstaDetailModule module) {
    return new InstaDetailViewFactory(module);
  }

  // Callers holding only a module reach the same null-checked path through this method.
  public static InstaDetailContract.View proxyProvideView(InstaDetailModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerInstaDetailView$app());
  }
}
