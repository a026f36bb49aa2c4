/*
 * Dagger factory that supplies a File by asking the OptionsHolder module for its cache file. On
 * each get() it takes the Application from its provider and passes it in through the static
 * provideCacheFile. checkNotNullFromProvides throws a NullPointerException if the module returns
 * null, so a File from here is never null. Nothing is kept: every get() asks the module again.
 */
package modules;

import android.app.Application;
import config.OptionsHolder;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.io.File;
import javax.inject.Provider;

@DaggerGenerated
public final class OptionsHolderCacheFileFactory implements Factory<File> {
  private final OptionsHolder module;
  private final Provider<Application> applicationProvider;

  public OptionsHolderCacheFileFactory(OptionsHolder module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public File get() {
    return provideCacheFile(module, applicationProvider.get());
  }

  public static OptionsHolderCacheFileFactory create(OptionsHolder module, Provider<Application> applicationProvider) {
    return new OptionsHolderCacheFileFactory(module, applicationProvider);
  }

  public static File provideCacheFile(OptionsHolder instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideCacheFile(application));
  }
}
