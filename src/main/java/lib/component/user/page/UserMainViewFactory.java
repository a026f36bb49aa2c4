/*
 * Binds the user-main View contract by calling the module's providerUserMainView$app on each
 * get(); nothing is cached, and the fragment scope is only recorded as metadata.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class UserMainViewFactory implements Factory<UserMainContract.View> {
  public final UserMainModule module;

  public UserMainViewFactory(UserMainModule module) {
    this.module = module;
  }

  @Override
  public UserMainContract.View get() {
    return provideUserMainView(module);
  }

  public static UserMainViewFactory create(UserMainModule module) {
    return new UserMainViewFactory(module);
  }

  /**
   * Usable without a factory instance; a null from the module raises NullPointerException rather
   * than being injected.
   */
  public static UserMainContract.View provideUserMainView(UserMainModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerUserMainView$app());
  }
}
