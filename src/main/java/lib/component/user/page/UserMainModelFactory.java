/*
 * Binds the user-main Model contract: get() obtains a UserMainModel from its provider and runs it
 * through the module's providerUserMainModel$app, returning that value. The fragment scope is
 * recorded only as metadata; this class holds no instance.
 */
package lib.component.user.page;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.FragmentScope")
@QualifierMetadata
@DaggerGenerated
public final class UserMainModelFactory implements Factory<UserMainContract.Model> {
  public final UserMainModule module;

  public final Provider<UserMainModel> modelProvider;

  public UserMainModelFactory(UserMainModule module, Provider<UserMainModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Queries modelProvider afresh on each call, so any sharing of the model is up to that provider.
   */
  @Override
  public UserMainContract.Model get() {
    return provideUserMainModel(module, modelProvider.get());
  }

  public static UserMainModelFactory create(UserMainModule module,
      Provider<UserMainModel> modelProvider) {
    return new UserMainModelFactory(module, modelProvider);
  }

  /**
   * Throws NullPointerException if the module method returns null, instead of passing the null on.
   */
  public static UserMainContract.Model provideUserMainModel(UserMainModule instance,
      UserMainModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerUserMainModel$app(model));
  }
}
