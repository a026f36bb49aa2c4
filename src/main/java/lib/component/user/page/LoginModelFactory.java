/*
 * Binds the login Model contract: get() takes a LoginModel from its provider and hands it to the
 * module's providerLoginModel$app, whose return value is the binding. This class keeps no
 * instance; the activity scope is metadata only.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class LoginModelFactory implements Factory<LoginContract.Model> {
  public final LoginModule module;

  public final Provider<LoginModel> modelProvider;

  public LoginModelFactory(LoginModule module, Provider<LoginModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Calls modelProvider.get() each time before delegating to the module.
   */
  @Override
  public LoginContract.Model get() {
    return provideLoginModel(module, modelProvider.get());
  }

  public static LoginModelFactory create(LoginModule module,
      Provider<LoginModel> modelProvider) {
    return new LoginModelFactory(module, modelProvider);
  }

  /**
   * A null result from the module method raises NullPointerException here rather than being
   * returned.
   */
  public static LoginContract.Model provideLoginModel(LoginModule instance,
      LoginModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerLoginModel$app(model));
  }
}
