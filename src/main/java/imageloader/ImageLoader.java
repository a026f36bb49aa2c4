/*
 * Passes each image load to a BaseImageLoaderStrategy that can be swapped: loadImage uses
 * whichever strategy was set last, which is the injected one until setLoadImgStrategy replaces it.
 */
package imageloader;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import lib.base.common.imageloader.BaseImageLoaderStrategy;
import lib.base.common.imageloader.ImageConfig;

/**
 * Loads images through the strategy that ImageModule provides (Glide).
 */
@Singleton
public final class ImageLoader {
    private BaseImageLoaderStrategy mStrategy;

    @Inject
    public ImageLoader(BaseImageLoaderStrategy strategy) {
        this.mStrategy = strategy;
    }

    @SuppressWarnings("unchecked")
    public <T extends ImageConfig> void loadImage(Context context, T config) {
        // The config reaches the strategy unchanged, and its type is checked only by the strategy.
        mStrategy.loadImage(context, config);
    }

    public BaseImageLoaderStrategy getLoadImgStrategy() {
        return mStrategy;
    }

    public void setLoadImgStrategy(BaseImageLoaderStrategy strategy) {
        this.mStrategy = strategy;
    }
}
