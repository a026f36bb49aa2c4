/*
 * Dagger factory for the Glide image loader strategy. create() always returns the one shared
 * factory, which holds no state. Each get() still builds a new GlideImageLoaderStrategy through
 * newInstance.
 */
package strategy;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import lib.base.common.imageloader.glide.GlideImageLoaderStrategy;

@DaggerGenerated
public final class GlideStrategyFactory implements Factory<GlideImageLoaderStrategy> {
  private static final GlideStrategyFactory INSTANCE = new GlideStrategyFactory();

  @Override
  public GlideImageLoaderStrategy get() {
    return newInstance();
  }

  public static GlideStrategyFactory create() {
    return INSTANCE;
  }

  public static GlideImageLoaderStrategy newInstance() {
    return new GlideImageLoaderStrategy();
  }
}
