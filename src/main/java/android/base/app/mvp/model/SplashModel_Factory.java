/*
 * Builds a SplashModel around a ServiceManager from its one provider. get asks that provider each
 * time and returns a fresh model, and newInstance skips the provider for callers that already hold
 * a ServiceManager.
 */
package android.base.app.mvp.model;

import app.inject.ServiceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("lib.base.common.di.scope.ActivityScope")
@QualifierMetadata
@DaggerGenerated
public final class SplashModel_Factory implements Factory<SplashModel> {
  /**
   * In SplashComponentImpl this provider asks the app component for its ServiceManager on each
   * get.
   */
  public final Provider<ServiceManager> repositoryManagerProvider;

  public SplashModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public SplashModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static SplashModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new SplashModel_Factory(repositoryManagerProvider);
  }

  public static SplashModel newInstance(ServiceManager repositoryManager) {
    return new SplashModel(repositoryManager);
  }
}
