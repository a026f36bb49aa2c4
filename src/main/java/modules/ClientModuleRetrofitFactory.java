/*
 * Adapts ClientModule.provideRetrofit into a Factory<Retrofit>. It holds the module and providers
 * for the Retrofit builder, the OkHttpClient and the base HttpUrl. get() resolves all three and
 * passes them, in that order, to the module method under a null check.
 */
package modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

@DaggerGenerated
public final class ClientModuleRetrofitFactory implements Factory<Retrofit> {
  private final ClientModule module;
  private final Provider<Retrofit.Builder> builderProvider;
  private final Provider<OkHttpClient> clientProvider;
  /**
   * The base URL given to Retrofit comes from whichever HttpUrl binding the component supplies
   * through this provider.
   */
  private final Provider<HttpUrl> httpUrlProvider;

  public ClientModuleRetrofitFactory(ClientModule module, Provider<Retrofit.Builder> builderProvider, Provider<OkHttpClient> clientProvider, Provider<HttpUrl> httpUrlProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.clientProvider = clientProvider;
    this.httpUrlProvider = httpUrlProvider;
  }

  @Override
  public Retrofit get() {
    // All three providers are resolved on each call before the module configures and builds
    // Retrofit.
    return provideRetrofit(module, builderProvider.get(), clientProvider.get(), httpUrlProvider.get());
  }

  public static ClientModuleRetrofitFactory create(ClientModule module, Provider<Retrofit.Builder> builderProvider, Provider<OkHttpClient> clientProvider, Provider<HttpUrl> httpUrlProvider) {
    return new ClientModuleRetrofitFactory(module, builderProvider, clientProvider, httpUrlProvider);
  }

  public static Retrofit provideRetrofit(ClientModule instance, Retrofit.Builder builder, OkHttpClient client, HttpUrl httpUrl) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(builder, client, httpUrl));
  }
}
