/*
 * Creates ImageLoader objects for injection: get() takes a strategy from the provider and hands it
 * to newInstance, which calls the constructor, while create just wraps the provider.
 */
package imageloader;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import lib.base.common.imageloader.BaseImageLoaderStrategy;

@DaggerGenerated
public final class ImageLoaderFactory implements Factory<ImageLoader> {
  private final Provider<BaseImageLoaderStrategy> strategyProvider;

  public ImageLoaderFactory(Provider<BaseImageLoaderStrategy> strategyProvider) {
    this.strategyProvider = strategyProvider;
  }

  @Override
  public ImageLoader get() {
    // Nothing is kept here, so each call makes a new ImageLoader.
    return newInstance(strategyProvider.get());
  }

  public static ImageLoaderFactory create(Provider<BaseImageLoaderStrategy> strategyProvider) {
    return new ImageLoaderFactory(strategyProvider);
  }

  public static ImageLoader newInstance(BaseImageLoaderStrategy strategy) {
    return new ImageLoader(strategy);
  }
}
