/*
 * Binds an ad banner to an ImageView by loading its image through the shared image loader, using
 * an empty URL when image is null. A click routes scheme through goBySchema; scheme is read when
 * the click happens, not when the listener is set.
 */
@file:JvmName("HomePageUtilsKt")

package lib.base.business.utils.home

import android.content.Context
import android.widget.ImageView
import lib.base.business.utils.goBySchema
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.news.home.NewAdBanner

fun NewAdBanner.initAdImgAndEvent(ctx: Context, imgView: ImageView) {
    ImageLoaderManager.getInstance().getImageLoader().loadImage(
        ctx,
        GlideImageConfig.builder()
            .url(image ?: "")
            .big()
            .imageView(imgView)
            .build()
    )
    imgView.setSingleClickListener {
        scheme.goBySchema()
    }
}
