package lib.base.common.imageloader

import android.content.Context

/** One way of loading images, such as Glide. */
interface BaseImageLoaderStrategy<T : ImageConfig?> {
    fun loadImage(context: Context?, config: T)
}
