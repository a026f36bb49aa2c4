/*
 * Yields the main page's contract View by calling InstaMainModule's provide method on each get,
 * keeping only the module and storing no result. The null check turns a null View into an
 * immediate exception. The scope metadata names the fragment scope.
 */
package lib.component.insta.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InstaMainViewFactory implements Factory<InstaMainContract.View> {
  public final InstaMainModule module;

  public InstaMainViewFactory(InstaMainModule module) {
    this.module = module;
  }

  @Override
  public InstaMainContract.View get() {
    return proxyProvideView(module);
  }

  public static InstaMainViewFactory create(InstaMainModule module) {
    return new InstaMainViewFactory(module);
  }

  public static InstaMainContract.View proxyProvideView(InstaMainModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerInstaMainView$app());
  }
}
