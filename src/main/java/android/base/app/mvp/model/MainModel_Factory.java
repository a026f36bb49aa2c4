/*
 * Builds a MainModel around the ServiceManager taken from its single provider. get asks the
 * provider on every call and returns a new model, while newInstance builds one from a
 * ServiceManager already held.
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
public final class MainModel_Factory implements Factory<MainModel> {
  /**
   * In CmMainComponentImpl this provider asks the app component for its ServiceManager on each
   * get.
   */
  public final Provider<ServiceManager> repositoryManagerProvider;

  public MainModel_Factory(Provider<ServiceManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public MainModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static MainModel_Factory create(Provider<ServiceManager> repositoryManagerProvider) {
    return new MainModel_Factory(repositoryManagerProvider);
  }

  public static MainModel newInstance(ServiceManager repositoryManager) {
    return new MainModel(repositoryManager);
  }
}
