/*
 * Dagger factory for the client interceptor list. Each get() delegates to
 * OptionsHolder.provideClientInterceptors through the static method, which throws a
 * NullPointerException if the list is null. The factory keeps no copy, so whether callers share
 * one list is up to the module.
 */
package modules;

import config.OptionsHolder;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.List;
import okhttp3.Interceptor;

@DaggerGenerated
public final class OptionsHolderClientInterceptorsFactory implements Factory<List<Interceptor>> {
  private final OptionsHolder module;

  public OptionsHolderClientInterceptorsFactory(OptionsHolder module) {
    this.module = module;
  }

  @Override
  public List<Interceptor> get() {
    return provideClientInterceptors(module);
  }

  public static OptionsHolderClientInterceptorsFactory create(OptionsHolder module) {
    return new OptionsHolderClientInterceptorsFactory(module);
  }

  public static List<Interceptor> provideClientInterceptors(OptionsHolder instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideClientInterceptors());
  }
}
