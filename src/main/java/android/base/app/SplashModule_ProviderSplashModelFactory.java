/*
 * Supplies the splash screen's SplashContract.Model. get takes a SplashModel from its provider and
 * passes it to the module's providerSplashModel$app, whose result is returned as the contract
 * type. The static providerSplashModel holds the module call and the null check, so callers with a
 * SplashModel in hand can use it directly.
 */
package android.base.app;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import android.base.app.mvp.contract.SplashContract;
import android.base.app.mvp.model.SplashModel;
import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class SplashModule_ProviderSplashModelFactory implements Factory<SplashContract.Model> {
  public final SplashModule module;

  public final Provider<SplashModel> modelProvider;

  public SplashModule_ProviderSplashModelFactory(SplashModule module, Provider<SplashModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public SplashContract.Model get() {
    return providerSplashModel(module, modelProvider.get());
  }

  public static SplashModule_ProviderSplashModelFactory create(SplashModule module, Provider<SplashModel> modelProvider) {
    return new SplashModule_ProviderSplashModelFactory(module, modelProvider);
  }

  public static SplashContract.Model providerSplashModel(SplashModule instance, SplashModel model) {
    // A null result from the module stops here with a NullPointerException rather than reaching
    // the presenter.
    return Preconditions.checkNotNullFromProvides(instance.providerSplashModel$app(model));
  }
}
