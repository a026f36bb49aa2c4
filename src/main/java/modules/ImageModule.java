/*
 * Binds the image-loading abstraction BaseImageLoaderStrategy to the Glide implementation as a
 * singleton.
 */
package modules;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import lib.base.common.imageloader.BaseImageLoaderStrategy;
import lib.base.common.imageloader.glide.GlideImageLoaderStrategy;

@Module
public final class ImageModule {
    @Singleton
    @Provides
    public BaseImageLoaderStrategy provideImageLoaderStrategy(GlideImageLoaderStrategy glideImageLoaderStrategy) {
        // Returns the injected Glide strategy unchanged.
        return glideImageLoaderStrategy;
    }
}
