/*
 * Exposes ClientModule.provideRetrofitBuilder as a Factory<Retrofit.Builder>, delegating to the
 * module through the static helper on each get().
 */
package modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

@DaggerGenerated
public final class ClientModuleRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final ClientModule module;

  public ClientModuleRetrofitBuilderFactory(ClientModule module) {
    this.module = module;
  }

  @Override
  public Retrofit.Builder get() {
    return provideRetrofitBuilder(module);
  }

  public static ClientModuleRetrofitBuilderFactory create(ClientModule module) {
    return new ClientModuleRetrofitBuilderFactory(module);
  }

  public static Retrofit.Builder provideRetrofitBuilder(ClientModule instance) {
    // Returns the builder the module creates, still unconfigured. A null would throw
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitBuilder());
  }
}
