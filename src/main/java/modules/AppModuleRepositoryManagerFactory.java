/*
 * Adapts AppModule.provideRepositoryManager into a Factory<ServiceManager>. It keeps the module
 * and a ServiceManagerImpl provider. get() resolves the implementation, and the static
 * provideRepositoryManager passes it through the module method under a null check.
 */
package modules;

import app.inject.ServiceManager;
import app.inject.ServiceManagerImpl;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@DaggerGenerated
public final class AppModuleRepositoryManagerFactory implements Factory<ServiceManager> {
  private final AppModule module;
  private final Provider<ServiceManagerImpl> serviceManagerProvider;

  public AppModuleRepositoryManagerFactory(AppModule module, Provider<ServiceManagerImpl> serviceManagerProvider) {
    this.module = module;
    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  public ServiceManager get() {
    // Callers receive whatever the ServiceManagerImpl provider returns, typed as the
    // ServiceManager interface.
    return provideRepositoryManager(module, serviceManagerProvider.get());
  }

  public static AppModuleRepositoryManagerFactory create(AppModule module, Provider<ServiceManagerImpl> serviceManagerProvider) {
    return new AppModuleRepositoryManagerFactory(module, serviceManagerProvider);
  }

  public static ServiceManager provideRepositoryManager(AppModule instance, ServiceManagerImpl serviceManager) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRepositoryManager(serviceManager));
  }
}
