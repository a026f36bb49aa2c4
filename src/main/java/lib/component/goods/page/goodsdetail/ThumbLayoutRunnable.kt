package lib.component.goods.page.goodsdetail

import android.widget.ImageView
import android.widget.LinearLayout
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.dp
import lib.common.datasource.entity.news.item.CMItemDetail

/**
 * Fills the spec row with the item's colour pictures, as many as its laid-out width holds, `gap`
 * apart. Posted to the row, so that its width is known.
 */
class ThumbLayoutRunnable(
    private val layout: LinearLayout,
    private val gap: Int,
    private val cmItemDetail: CMItemDetail,
    private val activity: GoodsDetailActivity,
    private val transformation: RoundedCornersTransformation
) : Runnable {

    override fun run() {
        layout.removeAllViews()
        val side = 36f.dp()
        val images = cmItemDetail.sku_color_images.values.toList()
        val fits = if (layout.width > 0) (layout.width + gap) / (side + gap) else images.size
        images.take(fits).forEach { image ->
            val thumb = ImageView(activity)
            layout.addView(thumb, LinearLayout.LayoutParams(side, side).apply { marginEnd = gap })
            activity.mAppComponent.imageLoader.loadImage(activity, GlideImageConfig.builder()
                .url(image.img_url ?: image.value)
                .transformation(transformation)
                .imageView(thumb)
                .build())
        }
    }
}
