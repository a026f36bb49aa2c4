/*
 * Builds a SplashPresenter from the splash contract's model and view. get asks the model provider
 * first, then the root-view provider, and hands both to newInstance, which calls the constructor.
 * In SplashComponentImpl the two providers are memoized, so every presenter built there gets the
 * same model and view.
 */
package android.base.app.mvp.presenter;

import android.base.app.mvp.contract.SplashContract;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  public final Provider<SplashContract.Model> modelProvider;

  public final Provider<SplashContract.View> rootViewProvider;

  public SplashPresenter_Factory(Provider<SplashContract.Model> modelProvider, Provider<SplashContract.View> rootViewProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public SplashPresenter get() {
    // Nothing is stored, so every call constructs another presenter.
    return newInstance(modelProvider.get(), rootViewProvider.get());
  }

  public static SplashPresenter_Factory create(Provider<SplashContract.Model> modelProvider, Provider<SplashContract.View> rootViewProvider) {
    return new SplashPresenter_Factory(modelProvider, rootViewProvider);
  }

  public static SplashPresenter newInstance(SplashContract.Model model, SplashContract.View rootView) {
    return new SplashPresenter(model, rootView);
  }
}
