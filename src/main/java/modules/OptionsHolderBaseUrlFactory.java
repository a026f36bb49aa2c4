/*
 * Exposes OptionsHolder.provideBaseUrl as a Factory<HttpUrl>, holding the OptionsHolder and
 * calling it through the static provideBaseUrl on each get().
 */
package modules;

import config.OptionsHolder;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.HttpUrl;

@DaggerGenerated
public final class OptionsHolderBaseUrlFactory implements Factory<HttpUrl> {
  private final OptionsHolder module;

  public OptionsHolderBaseUrlFactory(OptionsHolder module) {
    this.module = module;
  }

  @Override
  public HttpUrl get() {
    return provideBaseUrl(module);
  }

  public static OptionsHolderBaseUrlFactory create(OptionsHolder module) {
    return new OptionsHolderBaseUrlFactory(module);
  }

  public static HttpUrl provideBaseUrl(OptionsHolder instance) {
    // A null base URL throws NullPointerException here instead of being handed to a consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseUrl());
  }
}
