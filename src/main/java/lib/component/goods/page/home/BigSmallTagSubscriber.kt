/*
 * Loads the first recommended item's primary image into a target view when a recommend-item result
 * arrives, and reveals the layout through BigSmallTagImageListener only once that image is ready.
 * The size is read from a shared IntRef when the result arrives, not when the subscriber is built,
 * so the caller may set it afterwards.
 */
package lib.component.goods.page.home

import android.content.Context
import android.view.View
import android.widget.ImageView

import kotlin.jvm.internal.Ref

import lib.base.common.base.CommonSubscriber
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.common.datasource.entity.news.item.RecommendItemResult
import lib.base.common.utils.ImageLoaderManager

import com.bumptech.glide.load.resource.bitmap.CenterCrop

internal class BigSmallTagSubscriber(
    private val fragment: HomeItemFragment,
    private val imgSize: Ref.IntRef,
    private val imgView: ImageView,
    private val layoutView: View,
    context: Context
) : CommonSubscriber<RecommendItemResult>(context) {
    override fun onNext(detail: RecommendItemResult) {
        // A missing block, item or image gives an empty url; the image is sized to a square of
        // imgSize on each side and center-cropped.
        ImageLoaderManager.getInstance().imageLoader.loadImage(
            fragment.mContext,
            GlideImageConfig.builder().url(detail.blocks?.firstOrNull()?.item?.primary_image ?: "")
                .override(imgSize.element, imgSize.element).transformation(CenterCrop()).imageView(imgView)
                .listener(BigSmallTagImageListener(layoutView)).build()
        )
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
