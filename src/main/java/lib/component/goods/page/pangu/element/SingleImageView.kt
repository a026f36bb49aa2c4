/*
 * Adds one full-screen-width image for an element's single_image, sized from its ratio. It records
 * the image id and encoded scheme in the element's metadata and attaches a debounced click that
 * opens the scheme. All the work happens in create, and destroy has nothing to release.
 */
package lib.component.goods.page.pangu.element

import android.net.Uri
import android.widget.ImageView

import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.SimpleActivity
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.ScreenUtils
import lib.common.datasource.entity.news.home.PgElement
import lib.common.datasource.entity.news.home.SingleImage
import lib.component.goods.page.pangu.base.id
import lib.component.goods.page.pangu.base.pgImpl
import lib.component.goods.page.pangu.base.pgLog

class SingleImageView(activity: SimpleActivity) : BasePgView(activity) {

    override fun create(container: MyConsecutiveScrollerLayout, element: PgElement) {
        // No single_image means no view is added.
        val singleImage = element.single_image ?: return

        ImageView(activity).also {
            it.adjustViewBounds = true
            it.scaleType = ImageView.ScaleType.FIT_XY
            container.addView(it)

            val width = ScreenUtils.getScreenWidth(activity).toInt()
            // The height is the width divided by ratio. A 1080 px screen with ratio 1.5 gives 1080
            // / 1.5 = 720, and that pair becomes the load's override size.
            val height = (width / singleImage.ratio).toInt()

            ImageLoaderManager.getInstance().getImageLoader().loadImage(
                activity,
                GlideImageConfig.builder().big()
                    .url(singleImage.image_url)
                    .override(width, height)
                    .imageView(it).build()
            )

            //处理增强metadata
            element.metadatas[SingleImage::class.java.id()] = singleImage.id ?: ""
            // The scheme is stored URI-encoded, and only when it is non-blank. Like the id above,
            // it is written into element.metadatas itself rather than into a copy.
            singleImage.scheme?.takeIf { url ->
                url.isNotBlank()
            }?.let { url ->
                element.metadatas["scheme"] = Uri.encode(url)
            }

            it.setTag(-1111, element.metadatas)

            //页签标记id
            it.pgImpl(
                "single_image_${container.id}_${element.id}_${singleImage.id}",
                element.metadatas
            )

            //处理跳转，1秒内的重复点击忽略
            singleImage.scheme?.let { url ->
                var lastClick = 0L
                // lastClick belongs to this view's listener. A click within 1000 ms of the last
                // accepted one is dropped without updating it: accepted at t=0, dropped at 500,
                // accepted at 1200. The listener is set whenever scheme is non-null, blank
                // included.
                it.setOnClickListener { _ ->
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastClick < 1000) {
                        return@setOnClickListener
                    }
                    lastClick = System.currentTimeMillis()
                    it.pgLog()
                    // If jump returns null, nothing happens. The raw, unencoded scheme is used
                    // here.
                    IntentUtils.jump(url)?.navigation()
                }
            }
        }
    }

    override fun destroy() {

    }

}
