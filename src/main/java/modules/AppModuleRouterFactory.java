/*
 * Turns AppModule.provideRouter into a Factory<Router>, combining the held module with an
 * AppManager taken from its provider on each get().
 */
package modules;

import app.inject.AppManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import routing.Router;

@DaggerGenerated
public final class AppModuleRouterFactory implements Factory<Router> {
  private final AppModule module;
  private final Provider<AppManager> appManagerProvider;

  public AppModuleRouterFactory(AppModule module, Provider<AppManager> appManagerProvider) {
    this.module = module;
    this.appManagerProvider = appManagerProvider;
  }

  @Override
  public Router get() {
    // The AppManager is resolved on every call.
    return provideRouter(module, appManagerProvider.get());
  }

  public static AppModuleRouterFactory create(AppModule module, Provider<AppManager> appManagerProvider) {
    return new AppModuleRouterFactory(module, appManagerProvider);
  }

  public static Router provideRouter(AppModule instance, AppManager appManager) {
    // The module builds a new Router from its Application and the given AppManager. A null result
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRouter(appManager));
  }
}
