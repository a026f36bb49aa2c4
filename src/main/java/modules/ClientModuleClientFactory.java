/*
 * Adapts ClientModule.provideClient into a Factory<OkHttpClient>. It stores the module plus
 * providers for the builder and two interceptor lists. get() resolves all three, and the static
 * provideClient runs the module method under a null check.
 */
package modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.List;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

@DaggerGenerated
public final class ClientModuleClientFactory implements Factory<OkHttpClient> {
  private final ClientModule module;
  private final Provider<OkHttpClient.Builder> builderProvider;
  /**
   * Feeds the module's clientInterceptors parameter, whose entries become application
   * interceptors.
   */
  private final Provider<List<Interceptor>> clientInterceptorsProvider;
  /**
   * Feeds the globalInterceptors parameter, the list that the module adds as network interceptors.
   */
  private final Provider<List<Interceptor>> globalInterceptorsProvider;

  public ClientModuleClientFactory(ClientModule module, Provider<OkHttpClient.Builder> builderProvider, Provider<List<Interceptor>> clientInterceptorsProvider, Provider<List<Interceptor>> globalInterceptorsProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.clientInterceptorsProvider = clientInterceptorsProvider;
    this.globalInterceptorsProvider = globalInterceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both lists have the type List<Interceptor>, so swapping these two arguments would still
    // compile but would change which interceptors run at network level.
    return provideClient(module, builderProvider.get(), clientInterceptorsProvider.get(), globalInterceptorsProvider.get());
  }

  public static ClientModuleClientFactory create(ClientModule module, Provider<OkHttpClient.Builder> builderProvider, Provider<List<Interceptor>> clientInterceptorsProvider, Provider<List<Interceptor>> globalInterceptorsProvider) {
    return new ClientModuleClientFactory(module, builderProvider, clientInterceptorsProvider, globalInterceptorsProvider);
  }

  public static OkHttpClient provideClient(ClientModule instance, OkHttpClient.Builder builder, List<Interceptor> clientInterceptors, List<Interceptor> globalInterceptors) {
    return Preconditions.checkNotNullFromProvides(instance.provideClient(builder, clientInterceptors, globalInterceptors));
  }
}
