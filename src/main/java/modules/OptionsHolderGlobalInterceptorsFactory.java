/*
 * Dagger factory for the global interceptor list, which is separate from the client list. Each
 * get() calls OptionsHolder.provideGlobalInterceptors through the static method, which throws a
 * NullPointerException on a null list. The result is passed on as is, with nothing kept between
 * calls.
 */
package modules;

import config.OptionsHolder;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.List;
import okhttp3.Interceptor;

@DaggerGenerated
public final class OptionsHolderGlobalInterceptorsFactory implements Factory<List<Interceptor>> {
  private final OptionsHolder module;

  public OptionsHolderGlobalInterceptorsFactory(OptionsHolder module) {
    this.module = module;
  }

  @Override
  public List<Interceptor> get() {
    return provideGlobalInterceptors(module);
  }

  public static OptionsHolderGlobalInterceptorsFactory create(OptionsHolder module) {
    return new OptionsHolderGlobalInterceptorsFactory(module);
  }

  public static List<Interceptor> provideGlobalInterceptors(OptionsHolder instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGlobalInterceptors());
  }
}
