/*
 * Supplies the splash screen's SplashContract.View from the module's providerSplashView$app
 * method. get has no provider of its own and forwards to the static providerSplashView.
 */
package android.base.app;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import android.base.app.mvp.contract.SplashContract;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class SplashModule_ProviderSplashViewFactory implements Factory<SplashContract.View> {
  public final SplashModule module;

  public SplashModule_ProviderSplashViewFactory(SplashModule module) {
    this.module = module;
  }

  @Override
  public SplashContract.View get() {
    return providerSplashView(module);
  }

  public static SplashModule_ProviderSplashViewFactory create(SplashModule module) {
    return new SplashModule_ProviderSplashViewFactory(module);
  }

  public static SplashContract.View providerSplashView(SplashModule instance) {
    // The view must not be null: checkNotNullFromProvides throws a NullPointerException when the
    // module returns one.
    return Preconditions.checkNotNullFromProvides(instance.providerSplashView$app());
  }
}
