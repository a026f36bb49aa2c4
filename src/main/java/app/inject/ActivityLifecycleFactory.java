/*
 * Supplies ActivityLifecycle objects for injection: get pulls an AppManager from the held provider
 * and passes it to provideActivityLifecycle, which wraps it in a new ActivityLifecycle; create
 * builds the factory itself.
 */
package app.inject;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import lib.base.common.integration.ActivityLifecycle;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ActivityLifecycleFactory implements Factory<ActivityLifecycle> {
  public final Provider<AppManager> appManagerProvider;

  public ActivityLifecycleFactory(Provider<AppManager> appManagerProvider) {
    this.appManagerProvider = appManagerProvider;
  }

  @Override
  public ActivityLifecycle get() {
    // Each call asks the provider for an AppManager again and builds a separate ActivityLifecycle.
    return provideActivityLifecycle(appManagerProvider.get());
  }

  public static ActivityLifecycleFactory create(Provider<AppManager> appManagerProvider) {
    return new ActivityLifecycleFactory(appManagerProvider);
  }

  public static ActivityLifecycle provideActivityLifecycle(AppManager appManager) {
    return new ActivityLifecycle(appManager);
  }
}
