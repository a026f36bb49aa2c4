/*
 * Binds the favor Model contract: get() obtains a FavorModel from its provider and passes it to
 * the module's providerFavorModel$app, returning its result. No instance is held here; the
 * activity scope appears only as metadata.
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
public final class FavorModelFactory implements Factory<FavorContract.Model> {
  public final FavorModule module;

  public final Provider<FavorModel> modelProvider;

  public FavorModelFactory(FavorModule module, Provider<FavorModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Resolves modelProvider on every call, so reuse of the model is up to that provider.
   */
  @Override
  public FavorContract.Model get() {
    return provideFavorModel(module, modelProvider.get());
  }

  public static FavorModelFactory create(FavorModule module,
      Provider<FavorModel> modelProvider) {
    return new FavorModelFactory(module, modelProvider);
  }

  /**
   * Throws NullPointerException when the module method returns null, instead of passing the null
   * on.
   */
  public static FavorContract.Model provideFavorModel(FavorModule instance,
      FavorModel model) {
    return Preconditions.checkNotNullFromProvides(instance.providerFavorModel$app(model));
  }
}
