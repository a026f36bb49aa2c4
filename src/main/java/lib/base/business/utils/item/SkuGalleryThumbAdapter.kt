/*
 * Shows one rounded thumbnail per color value in a list and frames the chosen one. Each row looks
 * up its color value in the image map and loads that URL through the shared image loader. The row
 * gets a themed stroke background when its value equals the stored selection. updateSelect changes
 * that selection and redraws every row.
 */
package lib.base.business.utils.item

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.base.business.R
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.imageloader.glide.transformations.RoundedCornersTransformation
import lib.base.common.utils.ImageLoaderManager

class SkuGalleryThumbAdapter(
    private val skuColorImages: Map<String, String>,
    colorValues: MutableList<String>,
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.goods_item_sku_color_img_thumb,
    colorValues) {
    /**
     * Built on attach because it needs the adapter's resources; it stays null until then.
     */
    private var imgTransformation: RoundedCornersTransformation? = null
    private var selectedColor = ""

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        imgTransformation =
            RoundedCornersTransformation(context.resources.getDimensionPixelSize(R.dimen.common_view_corner4), 0)
    }

    fun updateSelect(colorValue: String) {
        selectedColor = colorValue
        // Rebinds all rows so the old selection loses its frame too.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val img = holder.getView<ImageView>(R.id.img_goods_spec)
        ImageLoaderManager.getInstance().getImageLoader().loadImage(context,
            GlideImageConfig.builder().url(skuColorImages.get(item))
                .transformation(imgTransformation).imageView(img).build())

        if (selectedColor == item) {
            img.setBackgroundResource(R.drawable.bg_white_stroke_theme_corner4)
        } else {
            img.setBackgroundResource(R.drawable.shape_bg_white_corner4)
        }
    }

}
