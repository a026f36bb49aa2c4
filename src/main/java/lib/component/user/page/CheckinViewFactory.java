/*
 * Binds the check-in View contract by calling the module's providerCheckinView$app on every get();
 * this class caches nothing, and the activity scope is only recorded as metadata.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class CheckinViewFactory implements Factory<CheckinContract.View> {
  public final CheckinModule module;

  public CheckinViewFactory(CheckinModule module) {
    this.module = module;
  }

  @Override
  public CheckinContract.View get() {
    return provideCheckinView(module);
  }

  public static CheckinViewFactory create(CheckinModule module) {
    return new CheckinViewFactory(module);
  }

  /**
   * Usable without a factory instance; a null from the module throws NullPointerException instead
   * of being injected.
   */
  public static CheckinContract.View provideCheckinView(CheckinModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerCheckinView$app());
  }
}
