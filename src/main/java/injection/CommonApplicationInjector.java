/*
 * Sets the ActivityLifecycle on a CommonApplicationLike by writing its mActivityLifecycle field
 * directly; the private constructor leaves the static method as the only way in.
 */
package injection;

import dagger.internal.DaggerGenerated;

import lib.base.common.base.CommonApplicationLike;
import lib.base.common.integration.ActivityLifecycle;

/**
 * Members injection of CommonApplicationLike.
 */
@DaggerGenerated
public final class CommonApplicationInjector {
  private CommonApplicationInjector() {
  }

  public static void injectActivityLifecycle(CommonApplicationLike instance, ActivityLifecycle activityLifecycle) {
    instance.mActivityLifecycle = activityLifecycle;
  }
}
