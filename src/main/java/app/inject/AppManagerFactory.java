/*
 * Supplies AppManager objects for injection: get takes the Application from the held provider and
 * hands it to provideAppManager, which wraps it in a new AppManager.
 */
package app.inject;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AppManagerFactory implements Factory<AppManager> {
  public final Provider<Application> applicationProvider;

  public AppManagerFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppManager get() {
    // Nothing is cached here, so each get call yields a separate AppManager over the provider's
    // Application.
    return provideAppManager(applicationProvider.get());
  }

  public static AppManagerFactory create(Provider<Application> applicationProvider) {
    return new AppManagerFactory(applicationProvider);
  }

  public static AppManager provideAppManager(Application application) {
    return new AppManager(application);
  }
}
