/*
 * Holds the options of one image load, copied once from a Builder into read-only values. Options
 * that ImageConfig also has (url, imageView, placeholder, errorPic, listener) go onto the
 * inherited properties in init. The Glide-only options are vals of this class. Each Builder method
 * sets one option and returns the builder, and build() takes the snapshot, so changing the builder
 * afterwards does not change a config that was already built.
 */
package lib.base.common.imageloader.glide

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.Transformation
import imageloader.ImageLoadListener
import lib.base.common.imageloader.ImageConfig

/**
 * What GlideImageLoaderStrategy loads and how; built with GlideImageConfig.builder().
 * cacheStrategy: 0 ALL, 1 NONE, 2 RESOURCE, 3 DATA, 4 AUTOMATIC.
 */
class GlideImageConfig private constructor(builder: Builder) : ImageConfig() {
    val cacheStrategy: Int = builder.cacheStrategy
    val fallback: Int = builder.fallback
    val transformation: Transformation<Bitmap>? = builder.transformation
    val isBig: Boolean = builder.isBig
    val size: IntArray? = builder.size
    val isSkipMemoryCache: Boolean = builder.isSkipMemoryCache
    val scaleType: ImageView.ScaleType? = builder.scaleType

    /**
     * Copies the options that ImageConfig declares onto its inherited properties.
     */
    init {
        url = builder.url
        imageView = builder.imageView
        placeholder = builder.placeholder
        errorPic = builder.errorPic
        listener = builder.listener
    }

    /**
     * The constructor is internal, so code outside this module gets a builder only through
     * builder().
     */
    class Builder internal constructor() {
        internal var url: String? = null
        internal var imageView: ImageView? = null
        internal var placeholder = 0
        internal var errorPic = 0
        internal var fallback = 0
        /**
         * -1 is outside the 0 to 4 codes listed in the class comment, so a builder that never
         * calls cacheStrategy carries none of those codes.
         */
        internal var cacheStrategy = -1
        internal var transformation: Transformation<Bitmap>? = null
        internal var isBig = false
        /**
         * Stays null unless override() supplies a width and a height.
         */
        internal var size: IntArray? = null
        internal var isSkipMemoryCache = false
        internal var listener: ImageLoadListener? = null
        internal var scaleType: ImageView.ScaleType? = null

        fun url(url: String?) = apply { this.url = url }
        fun imageView(imageView: ImageView?) = apply { this.imageView = imageView }
        fun placeholder(placeholder: Int) = apply { this.placeholder = placeholder }
        fun errorPic(errorPic: Int) = apply { this.errorPic = errorPic }
        fun fallback(fallback: Int) = apply { this.fallback = fallback }
        fun cacheStrategy(cacheStrategy: Int) = apply { this.cacheStrategy = cacheStrategy }
        fun transformation(transformation: Transformation<Bitmap>?) = apply { this.transformation = transformation }

        /** Loads the large size of an img.example picture. */
        fun big() = apply { this.isBig = true }
        /**
         * Each call stores a new two-element array, width then height.
         */
        fun override(width: Int, height: Int) = apply { this.size = intArrayOf(width, height) }
        fun isSkipMemoryCache(isSkipMemoryCache: Boolean) = apply { this.isSkipMemoryCache = isSkipMemoryCache }
        fun listener(listener: ImageLoadListener?) = apply { this.listener = listener }
        fun scaleType(scaleType: ImageView.ScaleType?) = apply { this.scaleType = scaleType }
        fun build() = GlideImageConfig(this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
