/*
 * Wraps AppModule.provideGson as a Factory<Gson>, calling the module method through the static
 * provideGson on each get().
 */
package modules;

import com.google.gson.Gson;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModuleGsonFactory implements Factory<Gson> {
  private final AppModule module;

  public AppModuleGsonFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static AppModuleGsonFactory create(AppModule module) {
    return new AppModuleGsonFactory(module);
  }

  public static Gson provideGson(AppModule instance) {
    // Every call builds a new Gson from the module. A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
