/*
 * Adapter for the paged large-image strip. Each item is a color value, and its image URL is looked
 * up in skuColorImages when the item is bound. updateSelect moves the list to a given color.
 */
package lib.base.business.utils.item

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.R
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager

class SkuGalleryBigImgAdapter(
    private val skuColorImages: Map<String, String>,
    colorValues: List<String>,
) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.goods_item_big_color_img, colorValues.toMutableList()) {

    /**
     * Looks up the color's position in the adapter data and jumps there without animation. It uses
     * the adapter's RecyclerView, so the activity calls it only after setAdapter.
     */
    fun updateSelect(colorValue: String) {
        val position = this.getItemPosition(colorValue)
        this.recyclerView.scrollToPosition(position)
    }

    /**
     * The URL comes from the map by color value, so each color's page shows the image that the
     * intent mapped to it.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoaderManager.getInstance()
            .getImageLoader()
            .loadImage(context,
                GlideImageConfig.builder()
                    .url(this.skuColorImages[item])
                    .big()
                    .imageView(holder.getView<ImageView>(R.id.img_sku_color))
                    .build())
    }
}
