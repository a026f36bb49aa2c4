/*
 * Dagger factory for the String-to-Integer config map. get() calls OptionsHolder.provideConfigMap
 * through provideConfigMap, which throws a NullPointerException on a null result. The map is
 * handed on as the module returns it; the factory neither copies it nor keeps it.
 */
package modules;

import config.OptionsHolder;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.HashMap;

@DaggerGenerated
public final class OptionsHolderConfigMapFactory implements Factory<HashMap<String, Integer>> {
  private final OptionsHolder module;

  public OptionsHolderConfigMapFactory(OptionsHolder module) {
    this.module = module;
  }

  @Override
  public HashMap<String, Integer> get() {
    return provideConfigMap(module);
  }

  public static OptionsHolderConfigMapFactory create(OptionsHolder module) {
    return new OptionsHolderConfigMapFactory(module);
  }

  public static HashMap<String, Integer> provideConfigMap(OptionsHolder instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigMap());
  }
}
