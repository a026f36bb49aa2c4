/*
 * Exposes ClientModule.provideClientBuilder as a Factory<OkHttpClient.Builder>, calling the module
 * through the static helper on each get().
 */
package modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

@DaggerGenerated
public final class ClientModuleClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final ClientModule module;

  public ClientModuleClientBuilderFactory(ClientModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {
    return provideClientBuilder(module);
  }

  public static ClientModuleClientBuilderFactory create(ClientModule module) {
    return new ClientModuleClientBuilderFactory(module);
  }

  public static OkHttpClient.Builder provideClientBuilder(ClientModule instance) {
    // The module returns a new, empty builder per call, and a null result would throw
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideClientBuilder());
  }
}
