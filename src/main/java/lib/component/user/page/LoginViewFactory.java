/*
 * Binds the login View contract by invoking the module's providerLoginView$app on every get(); no
 * view is cached and the activity scope is only recorded as metadata.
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
public final class LoginViewFactory implements Factory<LoginContract.View> {
  public final LoginModule module;

  public LoginViewFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public LoginContract.View get() {
    return provideLoginView(module);
  }

  public static LoginViewFactory create(LoginModule module) {
    return new LoginViewFactory(module);
  }

  /**
   * Usable without a factory instance; NullPointerException is thrown if the module returns null.
   */
  public static LoginContract.View provideLoginView(LoginModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerLoginView$app());
  }
}
