/*
 * Adapts ImageModule.provideImageLoaderStrategy into a Factory<BaseImageLoaderStrategy>. It keeps
 * the module and a GlideImageLoaderStrategy provider. get() resolves the Glide strategy, and the
 * static helper passes it through the module method, which returns it as the base type.
 */
package modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import lib.base.common.imageloader.BaseImageLoaderStrategy;
import lib.base.common.imageloader.glide.GlideImageLoaderStrategy;

@DaggerGenerated
public final class ImageModuleStrategyFactory implements Factory<BaseImageLoaderStrategy> {
  private final ImageModule module;
  private final Provider<GlideImageLoaderStrategy> glideImageLoaderStrategyProvider;

  public ImageModuleStrategyFactory(ImageModule module, Provider<GlideImageLoaderStrategy> glideImageLoaderStrategyProvider) {
    this.module = module;
    this.glideImageLoaderStrategyProvider = glideImageLoaderStrategyProvider;
  }

  @Override
  public BaseImageLoaderStrategy get() {
    // The Glide strategy is fetched on every call, and the result is whatever instance that
    // provider yields.
    return provideImageLoaderStrategy(module, glideImageLoaderStrategyProvider.get());
  }

  public static ImageModuleStrategyFactory create(ImageModule module, Provider<GlideImageLoaderStrategy> glideImageLoaderStrategyProvider) {
    return new ImageModuleStrategyFactory(module, glideImageLoaderStrategyProvider);
  }

  public static BaseImageLoaderStrategy provideImageLoaderStrategy(ImageModule instance, GlideImageLoaderStrategy glideImageLoaderStrategy) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideImageLoaderStrategy(glideImageLoaderStrategy));
  }
}
