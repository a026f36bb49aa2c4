/*
 * Exposes AppModule.provideApplication as a Factory<Application>, holding the module and calling
 * its method on each get().
 */
package modules;

import android.app.Application;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModuleApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public AppModuleApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static AppModuleApplicationFactory create(AppModule module) {
    return new AppModuleApplicationFactory(module);
  }

  public static Application provideApplication(AppModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // Application fails here rather than later.
    return Preconditions.checkNotNullFromProvides(instance.provideApplication());
  }
}
